/*
 * Click listener that dismisses the HoloDialog it was constructed with; it serves as the OK button
 * handler for the check landing dialogs.
 */
package com.aldania.core.activity.deposit;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

final class DismissDialogClickListener implements android.view.View.OnClickListener
{
    private final HoloDialog dialog;

    public DismissDialogClickListener(HoloDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        this.dialog.dismiss();
    }
}
