/*
 * Dismisses the dialog it was constructed with when its button is tapped, and does nothing else.
 */
package com.aldania.core.activity.cashback;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

final class RedeemSuccessOkClickListener implements View.OnClickListener {
    public final HoloDialog dialog;

    public RedeemSuccessOkClickListener(HoloDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
