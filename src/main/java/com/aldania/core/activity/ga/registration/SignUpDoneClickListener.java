/*
 * Forwards every click on the view it is attached to to the sign-up activity's onRightClick,
 * passing the clicked view along unchanged.
 */
package com.aldania.core.activity.ga.registration;

import android.view.View;

final class SignUpDoneClickListener implements View.OnClickListener
{
    public final GARegistrationSignUpActivity activity;

    public SignUpDoneClickListener(GARegistrationSignUpActivity activity)
    {
        this.activity = activity;
    }

    @Override public final void onClick(View view)
    {
        activity.onRightClick(view);
    }
}
