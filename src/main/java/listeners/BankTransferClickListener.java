package listeners;

import android.view.View;

import com.aldania.core.activity.deposit.DepositMainActivity;

/**
 * The bank transfer row of the add-money menu. With the CRV-not-removed condition on bank
 * transfer the feature is blocked (alert 1926, as for the other features with that condition);
 * otherwise the ACH pull flow starts.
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
        if (hasCRV) {
            activity.showErrorDialog(1926);
            return;
        }
        activity.startAchPullFlow();
    }
}
