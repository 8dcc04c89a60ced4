/*
 * Handles a tap in the security question picker. The tapped position indexes the activity's
 * securityQuestions list, whose order matches the picker's rows. The chosen text goes into the
 * field, the text and ID go into the registration data manager, and the dialog is then dismissed.
 */
package com.aldania.core.activity.ga.registration;

import android.content.DialogInterface;

import com.aldania.core.data.gdc.SecurityQuestionFields;

final class SecurityQuestionSelectListener implements DialogInterface.OnClickListener
{
    public final GARegistrationLoginInfoActivity activity;

    public SecurityQuestionSelectListener(final GARegistrationLoginInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        SecurityQuestionFields question = activity.securityQuestions.get(which);
        activity.securityQuestionInput.setText(question.Question());

        activity.registrationDataManager.questionId = question.QuestionID();
        activity.registrationDataManager.securityQuestion = question.Question();
        dialog.dismiss();
    }
}
