/*
 * Tapping the birth date field on the sign-up screen opens the activity's dialog with id 1903
 * through showDialogById.
 */
package com.aldania.core.activity.ga.registration;

import android.view.View;

final class BirthDateClickListener implements View.OnClickListener
{
    public final GARegistrationSignUpActivity activity;

    public BirthDateClickListener(GARegistrationSignUpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.showDialogById(1903);
    }
}
