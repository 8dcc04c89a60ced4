package listeners;

import android.view.View;

import app.analytics.AppHelper;
import app.click.ActionClickListener;

import com.solretix.greendot.R;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.util.LptUtil;

/**
 * The bank-transfer option of the deposit hub. Without the CRV condition the ACH pull flow
 * starts; with it the account must be upgraded first, which the dialog offers.
 */
public final class BankTransferClickListener implements View.OnClickListener {

    public final DepositMainActivity activity;
    public final boolean hasCRV;

    public BankTransferClickListener(DepositMainActivity activity, boolean hasCRV) {
        this.activity = activity;
        this.hasCRV = hasCRV;
    }

    @Override
    public void onClick(View v) {
        AppHelper.logEvent("deposit.action.itemBankTransferClicked", null);
        if (!hasCRV) {
            activity.startAchPullFlow();
            return;
        }
        HoloDialog dialog = new HoloDialog(activity);
        dialog.setMessage(activity.getString(R.string.upgrade_feature_bank_transfer));
        dialog.setNegativeButton(R.string.not_now, LptUtil.createDismissListener(dialog));
        dialog.setPositiveButton(R.string.ok, new ActionClickListener(activity, 11));
        dialog.show();
    }
}
