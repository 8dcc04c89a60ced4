/*
 * A click handler that dismisses a HoloDialog and then forwards the same click to an optional
 * listener. The action value passed as type is stored, and every branch of onClick runs the same
 * two steps.
 */
package app.flow;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

public final class DialogDismissListener implements View.OnClickListener {

    public final HoloDialog dialog;
    public final int action;
    public final View.OnClickListener listener;

    /** Only dismisses: no listener to forward to. */
    public DialogDismissListener(HoloDialog dialog, int type) {
        this(dialog, null, type);
    }

    public DialogDismissListener(HoloDialog dialog, View.OnClickListener listener, int type) {
        this.action = type;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Whatever the action value, the dialog is dismissed first and then the forwarded listener
        // gets the same View. A null listener is skipped.
        switch (this.action) {
            case 0:
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
                break;
            case 1:
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
                break;
            default:
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
                break;
        }
    }
}
