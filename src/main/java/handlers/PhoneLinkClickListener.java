package handlers;

import android.app.Activity;
import android.view.View;

import com.aldania.core.extension.HoloDialog;

/**
 * Cancel in a screen's leave-or-stay dialog (action 4: the tax withholding step): the dialog
 * closes and so does the screen.
 */
public final class PhoneLinkClickListener implements View.OnClickListener {
    public final Activity activity;
    public final HoloDialog dialog;
    public final int action;

    public PhoneLinkClickListener(Activity activity, HoloDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
