/*
 * OK-button handler for the prospect SSN/DOB error dialog; a click dismisses only the dialog
 * passed to the constructor.
 */
package com.aldania.core.util;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

final class ProspectSsnDobDismissListener implements View.OnClickListener {
    public final HoloDialog dialog;

    public ProspectSsnDobDismissListener(HoloDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
