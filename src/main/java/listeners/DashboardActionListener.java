package listeners;

import android.content.Intent;
import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.settings.TrackCardStatusActivity;
import com.aldania.core.service.CoreServices;

/**
 * More dashboard clicks. 0: no in the card activation prompt, which closes it. 1: learn more in
 * the overdraft prompt, which opens the overdraft information. 2: the vault's unstash button,
 * which starts the vault transfer out of the vault. 3: the card tracking label, which opens the
 * card tracking status.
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
                activity.dismissCurrentDialog();
                break;
            case 1: {
                Intent intent = new Intent(activity, OverdraftInformationActivity.class);
                intent.putExtra("intent_extra_overdraft_protection", activity.userDataManager2.overdraftEligibility);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            }
            case 2:
                CoreServices.instance.featureFlowManager.reloadDashboard(activity, false, false, false, false);
                break;
            default:
                activity.launchActivity(TrackCardStatusActivity.class);
                break;
        }
    }
}
