/*
 * OK-button handler for the ID-scan error dialog; a click dismisses only the dialog it was
 * constructed with.
 */
package com.aldania.core.util;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

final class ScanIdDismissListener implements View.OnClickListener {
    public final HoloDialog dialog;

    public ScanIdDismissListener(HoloDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
