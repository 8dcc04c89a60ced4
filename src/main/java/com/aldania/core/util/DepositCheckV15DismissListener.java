/*
 * OK-button handler for the v1.5 deposit-check error dialog; a click dismisses only the dialog it
 * was built with.
 */
package com.aldania.core.util;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

final class DepositCheckV15DismissListener implements View.OnClickListener {
    public final HoloDialog dialog;

    public DepositCheckV15DismissListener(HoloDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
