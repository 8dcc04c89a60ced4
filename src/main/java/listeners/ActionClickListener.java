package listeners;

import android.view.View;

import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;

/**
 * Buttons of the tax withholding screen; {@code action} picks the button. 0: OK of the gateway
 * error dialog, which leaves the screen. 1: cancel, which asks first, as the back key does.
 * 2: confirm of the customer support tips popup, which closes the popup.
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
            default:
                if (activity.customerSupportPopup != null) {
                    activity.customerSupportPopup.dismiss();
                }
                break;
        }
    }
}
