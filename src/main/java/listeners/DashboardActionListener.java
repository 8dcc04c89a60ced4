/*
 * A second dashboard click listener, alongside DashboardClickListener. The action code given at
 * construction picks the branch that onClick takes. Two branches start other screens, and the
 * vault branch reloads the dashboard through the feature flow manager.
 */
package listeners;

import android.view.View;

import app.analytics.AppHelper;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.settings.TrackCardStatusActivity;
import com.aldania.core.service.CoreServices;

/**
 * More dashboard clicks. Action 0: the card activation prompt was declined. 1: "learn more" in the
 * overdraft prompt opens the overdraft information. 2: take money out of the vault. 3: the card
 * tracking link.
 */
public final class DashboardActionListener implements View.OnClickListener {

    public final DashboardActivity activity;
    public final int action;

    public DashboardActionListener(DashboardActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Closes the activation prompt before logging. The "yes" answer in
                // DashboardClickListener action 1 does the same.
                activity.dismissCurrentDialog();
                AppHelper.logEvent("activateCard.action.noTapped", null);
                break;
            case 1:
                android.content.Intent intent = new android.content.Intent(activity, OverdraftInformationActivity.class);
                // The information screen gets the eligibility object that the activity's user data
                // manager holds at the moment of the click.
                intent.putExtra("intent_extra_overdraft_protection", activity.userDataManager2.overdraftEligibility);
                activity.startActivity(intent);
                break;
            case 2:
                AppHelper.logEvent("vault.action.unstashTapped", null);
                // Unstash passes false as the first flag. Stash, in DashboardClickListener action
                // 2, passes true. The other three flags are false in both.
                CoreServices.instance.featureFlowManager.reloadDashboard(activity, false, false, false, false);
                break;
            case 3:
                activity.launchActivity(TrackCardStatusActivity.class);
                break;
            // Unknown action codes do nothing.
            default:
                break;
        }
    }
}
