package handlers;

import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.extension.HoloDialog;

/**
 * The cancel confirmation of the tax-withholding screen. Action 4: the user gives up the
 * verification; the dialog closes and the dashboard opens.
 */
public final class TaxWithholdingCancelListener implements View.OnClickListener {

    public final VerifyTaxWithholdingActivity activity;
    public final HoloDialog dialog;
    public final int action;

    public TaxWithholdingCancelListener(VerifyTaxWithholdingActivity activity, HoloDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (action == 4) {
            activity.launchActivity(DashboardActivity.class);
            activity.finish();
        }
    }
}
