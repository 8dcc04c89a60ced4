package listeners;

import android.view.View;

import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;

/**
 * Clicks on the tax-withholding screen. Action 0: the gateway error was acknowledged, the screen
 * closes. 1: Cancel asks for confirmation, as back does. 2: the support tips popup closes.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final VerifyTaxWithholdingActivity activity;
    public final int action;

    public ActionClickListener(VerifyTaxWithholdingActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.onBackPressed();
                break;
            case 2:
                if (activity.customerSupportPopup != null) {
                    activity.customerSupportPopup.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
