/*
 * Counts down a registration timeout and passes each tick and the end to the activity's
 * countDownListener, which is read anew at every callback.
 */
package com.aldania.core.activity;

import android.os.CountDownTimer;

/**
 * Registration timeout timer of a RegistrationBaseActivity, ticking every second.
 */
final class RegistrationTimeoutTimer extends CountDownTimer {

    public final RegistrationBaseActivity activity;

    @Override
    public final void onTick(long millisUntilFinished) {
        if (activity.countDownListener != null) {
            activity.countDownListener.onTick();
        }
    }

    @Override
    public final void onFinish() {
        if (activity.countDownListener != null) {
            activity.countDownListener.onFinish();
        }
        else {
            // With no listener set, the end of the timeout restarts the registration instead.
            activity.restartRegistration();
        }
    }

    public RegistrationTimeoutTimer(RegistrationBaseActivity activity, long timeoutMillis) {
        super(timeoutMillis, 1000L);
        this.activity = activity;
    }
}
