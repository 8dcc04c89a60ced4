package handlers;

import android.view.View;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;

/**
 * Cancel in a screen's W9 prompt (action 3): the prompt closes and the W9 reminder (dialog 2708)
 * follows, as the feature flow's own W9 prompt does.
 */
public final class DialogClickHandler implements View.OnClickListener {
    public final BaseActivity activity;
    public final HoloDialog dialog;
    public final int action;

    public DialogClickHandler(BaseActivity activity, HoloDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showDialogById(2708);
    }
}
