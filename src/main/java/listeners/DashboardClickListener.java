/*
 * Click listener for several dashboard controls. The action code given at construction picks the
 * branch that onClick takes. Action 3 is not handled here: the card tracking link lives in
 * DashboardActionListener, so 3 falls to the default here and does nothing.
 */
package listeners;

import android.view.View;

import app.analytics.AppHelper;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.settings.SettingsActivateCard;
import com.aldania.core.activity.uberloyalty.EnrollmentActivity;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

/**
 * Clicks on the dashboard. Action 0: exit confirmed, the session ends and login opens. 1: the card
 * activation prompt was accepted. 2: stash money into the vault. 4: the backup-cash link.
 */
public final class DashboardClickListener implements View.OnClickListener {

    public final DashboardActivity activity;
    public final int action;

    public DashboardClickListener(DashboardActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // The exit dialog is dismissed before goToLogin moves away from the dashboard.
                activity.dismissCurrentDialog();
                LptUtil.goToLogin(activity);
                break;
            case 1:
                activity.dismissCurrentDialog();
                AppHelper.logEvent("activateCard.action.yesTapped", null);
                activity.launchActivity(SettingsActivateCard.class);
                break;
            case 2:
                AppHelper.logEvent("vault.action.stashTapped", null);
                // The first flag, true, is the only difference from the unstash call in
                // DashboardActionListener.
                CoreServices.instance.featureFlowManager.reloadDashboard(activity, true, false, false, false);
                break;
            // The backup-cash link opens enrollment directly, with no logging and no dialog to
            // dismiss.
            case 4:
                activity.launchActivity(EnrollmentActivity.class);
                break;
            // Unhandled codes, 3 among them, make the click do nothing.
            default:
                break;
        }
    }
}
