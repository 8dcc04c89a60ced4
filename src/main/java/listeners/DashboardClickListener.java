package listeners;

import android.content.Intent;
import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.activity.settings.SettingsActivateCard;
import com.aldania.core.service.CoreServices;

/**
 * Dashboard clicks; {@code action} picks the control. 0: exit in the exit confirmation, which
 * signs out. 1: yes in the card activation prompt, which opens the activation screen. 2: the
 * vault's stash button, which starts the vault transfer into the vault. 4: the backup cash
 * label, which explains backup cash (dialog 2804).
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
                activity.dismissCurrentDialog();
                activity.startActivity(new Intent(activity, LogoutUserActivity.class));
                break;
            case 1: {
                activity.dismissCurrentDialog();
                Intent intent = new Intent(activity, SettingsActivateCard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            }
            case 2:
                CoreServices.instance.featureFlowManager.reloadDashboard(activity, true, false, false, false);
                break;
            default:
                activity.showDialogById(2804);
                break;
        }
    }
}
