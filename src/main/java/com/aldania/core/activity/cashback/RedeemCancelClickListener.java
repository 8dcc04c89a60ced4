/*
 * Cancel button of the redeem confirmation dialog. It only dismisses the dialog it was built with,
 * so nothing is redeemed.
 */
package com.aldania.core.activity.cashback;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

final class RedeemCancelClickListener implements View.OnClickListener {
    public final HoloDialog dialog;

    public RedeemCancelClickListener(HoloDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
