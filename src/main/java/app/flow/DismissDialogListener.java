/*
 * A click handler whose only effect is to dismiss the HoloDialog it was built with. The clicked
 * view is ignored.
 */
package app.flow;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

public final class DismissDialogListener implements View.OnClickListener {
    public final HoloDialog dialog;

    public DismissDialogListener(HoloDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
