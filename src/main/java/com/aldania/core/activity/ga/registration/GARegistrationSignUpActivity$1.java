package com.aldania.core.activity.ga.registration;

import android.view.View;

/**
 * Action bar right button; runs the same checks and submit as onRightClick.
 */
final class GARegistrationSignUpActivity$1 implements View.OnClickListener
{
    public final GARegistrationSignUpActivity activity;

    public GARegistrationSignUpActivity$1(GARegistrationSignUpActivity activity)
    {
        this.activity = activity;
    }

    @Override public final void onClick(View view)
    {
        activity.onRightClick(view);
    }
}
