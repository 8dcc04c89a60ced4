package com.aldania.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.ga.registration.GARegistrationCardInfoActivity;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;

/**
 * RegistrationBaseActivity is a customized BaseActivity with a count down for registration case.
 * The countdown will start automatically when the activity is created.
 */
public abstract class RegistrationBaseActivity extends BaseActivity {

    /**
     * When a listener is set, the timer calls it instead of restarting registration on timeout.
     */
    public interface OnCountDownListener {
        void onTick();
        void onFinish();
    }
    public OnCountDownListener countDownListener;
    /**
     * Default is one hour: 1000 * 60 * 60 = 3,600,000 ms.
     */
    public long timeoutMillis = 1000 * 60 * 60;
    public CountDownTimer countDownTimer = null;

    /**
     * restart the registration process from the very beginning.
     */
    public final void restartRegistration() {
        Intent intent = new Intent(this, GARegistrationCardInfoActivity.class);
        // CLEAR_TOP finishes any activities above an existing GARegistrationCardInfoActivity in
        // the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("registration_timeout_intent_extra", R.string.registration_timeout_start_over);
        startActivity(intent);
        finishRegistration(CoreServices.instance.registrationDataManager, true);
    }

    /**
     * Start the count down of an activity
     * @param timeoutMillis milliseconds of the registration timeout
     */
    public final void startCountDown(long timeoutMillis) {
        // Any running timer is cancelled first, so at most one runs. A value of 0 or less leaves
        // no timer running.
        cancelCountDown();
        this.timeoutMillis = timeoutMillis;
        if (this.timeoutMillis > 0) {
            this.cancelCountDown();
            countDownTimer = new RegistrationTimeoutTimer(this, this.timeoutMillis);
            countDownTimer.start();
        }
    }

    /**
     * Cancel the count down of the activity
     */
    public final void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Finished the registration process so we reset everything needed
     */
    public final void finishRegistration(RegistrationDataManager registrationDataManager, boolean shouldClearSessionData) {
        if (shouldClearSessionData) {
            CoreServices.clearSessionAndData();
        }
        // A null manager is allowed. Only the reset is skipped.
        if (registrationDataManager != null) {
            registrationDataManager.reset();
        }
        cancelCountDown();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the field's current value, which is one hour unless a subclass has changed it.
        startCountDown(timeoutMillis);
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps the timer from calling restartRegistration on a destroyed
        // activity.
        super.onDestroy();
        cancelCountDown();
    }
}
