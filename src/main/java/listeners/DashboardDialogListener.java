package listeners;

import android.view.View;

import app.analytics.AppHelper;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.extension.HoloDialog;

/**
 * Positive buttons of dashboard dialogs; each closes its dialog. Action 0: the negative-balance
 * notice was read. 1 and 2: the user goes on to verify the tax withholding for the vault.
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
        switch (action) {
            case 0:
                AppHelper.logEvent("uberLoyalty.action.negativePopupOk", null);
                break;
            case 1:
            case 2:
                activity.launchActivity(VerifyTaxWithholdingActivity.class);
                break;
            default:
                break;
        }
    }
}
