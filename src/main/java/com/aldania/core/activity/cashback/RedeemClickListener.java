/*
 * Handles the redeem button on the cash back screen: it logs the click and then asks for
 * confirmation in a dialog that shows the redeemable amount.
 */
package com.aldania.core.activity.cashback;

import app.analytics.AppHelper;

import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.util.LptUtil;

final class RedeemClickListener implements View.OnClickListener {
    public final CashBackInfoURActivity activity;

    public RedeemClickListener(CashBackInfoURActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppHelper.logEvent("cashback.action.cbr_ur_redeem_clicked", null);
        HoloDialog dialog = new HoloDialog(activity);
        dialog.setIconResource(R.drawable.ic_gift);
        dialog.setMessageRes(R.string.cash_back_dialog_confirm_title);
        dialog.setMessageBold(true);
        // redeemableAmount is read when the button is tapped, so the dialog shows the activity's
        // current value, formatted as money.
        dialog.setSecondaryMessage(activity.getString(R.string.cash_back_dialog_confirm_content, LptUtil.formatMoney(activity.redeemableAmount)));
        dialog.setNegativeButton(R.string.cancel, new RedeemCancelClickListener(dialog));
        // Only this positive button leads to redeeming, through RedeemConfirmClickListener. The
        // negative button just closes the dialog.
        dialog.setPositiveButton(R.string.cash_back_rewards_redeem_now, new RedeemConfirmClickListener(activity, dialog));
        dialog.show();
    }
}
