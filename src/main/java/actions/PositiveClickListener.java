package actions;

import android.view.View;

import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.util.LptUtil;

/**
 * The positive button of a login-screen prompt. Action 3: quick balance is turned on and its setup
 * prompt closes. Action 4: the dialog closes and the store opens at the new app's page.
 */
public final class PositiveClickListener implements View.OnClickListener {

    public final LoginUserActivity activity;
    public final Object first;
    public final Object second;
    public final int action;

    public PositiveClickListener(LoginUserActivity activity, Object first, Object second, int action) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 3:
                activity.quickBalanceEnabled = true;
                activity.balanceSetupLayout.setVisibility(View.INVISIBLE);
                activity.balanceAnimating = false;
                activity.lastSlidePosition = 0;
                break;
            case 4:
                ((HoloDialog) first).dismiss();
                LptUtil.openAppStore(activity, (String) second);
                break;
            default:
                break;
        }
    }
}
