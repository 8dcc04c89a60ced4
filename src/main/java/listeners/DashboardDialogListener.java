package listeners;

import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;

/**
 * Positive buttons of dashboard dialogs; each closes its dialog. 0: OK of the backup cash prompt.
 * 1: continue in the W9 prompt and 2: verify again in the W9 reminder, both going on to the vault
 * transfer, whose flow includes the tax withholding step.
 */
public final class DashboardDialogListener implements View.OnClickListener {
    public final DashboardActivity activity;
    public final HoloDialog dialog;
    public final int action;

    public DashboardDialogListener(DashboardActivity activity, HoloDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (action == 1 || action == 2) {
            CoreServices.instance.featureFlowManager.reloadDashboard(activity, true, false, false, false);
        }
    }
}
