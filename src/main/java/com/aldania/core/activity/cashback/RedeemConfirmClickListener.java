/*
 * Confirms the redemption. It shows a redeeming progress dialog, asks the account data manager to
 * redeem the reward with the activity as callback, and then closes the confirmation dialog.
 */
package com.aldania.core.activity.cashback;

import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.extension.HoloDialog;

final class RedeemConfirmClickListener implements View.OnClickListener {
    public final CashBackInfoURActivity activity;
    public final HoloDialog dialog;

    public RedeemConfirmClickListener(CashBackInfoURActivity activity, HoloDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.showProgressDialog(R.string.dialog_redeeming_msg);
        activity.accountDataManager.redeemReward(activity);
        dialog.dismiss();
    }
}
