package alerts;

import android.view.View;

import com.aldania.core.activity.login.VerifyIdentifyActivity;
import com.aldania.core.extension.HoloDialog;

/**
 * Buttons of the identity check's dialogs. Action 0: "not now", the check ends unverified, as
 * with the screen's own not-now button. Action 1: the verify-by-email link, which opens the email
 * code screen for the address the screen was given.
 */
public final class AlertClickListener implements View.OnClickListener {
    public final VerifyIdentifyActivity activity;
    public final HoloDialog dialog;
    public final int action;

    public AlertClickListener(VerifyIdentifyActivity activity, HoloDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (action == 1) {
            activity.openVerifyCodeByEmail(activity.getIntent().getStringExtra("intent_extra_login_email"));
        } else {
            activity.setVerifyResult(false);
            activity.finish();
        }
    }
}
