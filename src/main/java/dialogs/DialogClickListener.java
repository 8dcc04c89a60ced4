package dialogs;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

/**
 * A dialog button that only closes its dialog. Action 1: "close" on the eSign decline
 * confirmation; 3: "continue" on the two-step verification notice.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final HoloDialog dialog;
    public final int action;

    public DialogClickListener(HoloDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
