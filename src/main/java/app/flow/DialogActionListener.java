/*
 * Closes one dialog and then asks for another: on click it dismisses the held HoloDialog, then has
 * the FeatureFlowManager show flow dialog 2708 in the held activity.
 */
package app.flow;

import android.view.View;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.FeatureFlowManager;

public final class DialogActionListener implements View.OnClickListener {

    public final FeatureFlowManager flowManager;
    public final HoloDialog dialog;
    public final BaseActivity activity;
    /**
     * Not called here; it is handed to flow dialog 2708 as that dialog's listener.
     */
    public final View.OnClickListener listener;

    public DialogActionListener(FeatureFlowManager flowManager, HoloDialog dialog,
                                BaseActivity activity, View.OnClickListener listener) {
        this.flowManager = flowManager;
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        flowManager.showFlowDialog(2708, listener, activity);
    }
}
