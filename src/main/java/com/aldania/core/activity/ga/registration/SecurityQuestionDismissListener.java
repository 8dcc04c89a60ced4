/*
 * Runs when the security question picker closes: it clears the activity's dialog-showing flag so a
 * later tap can open the picker again, then focuses the answer field and shows the keyboard.
 */
package com.aldania.core.activity.ga.registration;

import android.content.DialogInterface;

import com.aldania.core.util.LptUtil;

final class SecurityQuestionDismissListener implements DialogInterface.OnDismissListener
{
    public final GARegistrationLoginInfoActivity activity;

    public SecurityQuestionDismissListener(final GARegistrationLoginInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog)
    {
        activity.securityQuestionDialogShowing = false;
        LptUtil.focusAndShowKeyboard(activity.securityAnswerInput.getEditText());
    }
}
