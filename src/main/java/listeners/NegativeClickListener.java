/*
 * Handles a click on a login-screen prompt's negative button. Only action 3 changes anything: it
 * resets four fields of the login activity so that quick balance stays off, its setup layout is
 * hidden and the slide position goes back to 0.
 */
package listeners;

import android.view.View;

import com.aldania.core.activity.login.LoginUserActivity;

/**
 * The negative button of a login-screen prompt. Action 3: quick balance stays off and its setup
 * prompt closes.
 */
public final class NegativeClickListener implements View.OnClickListener {

    public final LoginUserActivity activity;
    public final Object first;
    public final Object second;
    /**
     * Only 3 is acted on; any other value leaves a click without effect.
     */
    public final int action;

    public NegativeClickListener(LoginUserActivity activity, Object first, Object second, int action) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 3) {
            activity.quickBalanceEnabled = false;
            activity.balanceSetupLayout.setVisibility(View.INVISIBLE);
            activity.balanceAnimating = false;
            activity.lastSlidePosition = 0;
        }
    }
}
