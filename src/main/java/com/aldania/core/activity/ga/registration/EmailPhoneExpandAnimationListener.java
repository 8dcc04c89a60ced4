/*
 * When the expand animation ends, focus moves to the sign-up screen's email input.
 */
package com.aldania.core.activity.ga.registration;

import android.view.animation.Animation;

final class EmailPhoneExpandAnimationListener implements Animation.AnimationListener
{
    public final GARegistrationSignUpActivity activity;

    public EmailPhoneExpandAnimationListener(final GARegistrationSignUpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // Clearing focus first lets requestFocus take effect even if the field already had focus,
        // so its focus change runs again.
        activity.emailInput.clearFocus();
        activity.emailInput.requestFocus();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) { }

    @Override
    public final void onAnimationStart(Animation animation) { }
}
