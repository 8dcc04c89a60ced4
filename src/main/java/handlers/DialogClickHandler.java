package handlers;

import android.view.View;

import app.analytics.AppHelper;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.HoloDialog;

/**
 * Negative button of a dashboard dialog. Action 3: the tax-withholding check is put off; the
 * dialog closes.
 */
public final class DialogClickHandler implements View.OnClickListener {

    public final DashboardActivity activity;
    public final HoloDialog dialog;
    public final int action;

    public DialogClickHandler(DashboardActivity activity, HoloDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (action == 3) {
            AppHelper.logEvent("vault.action.verifyW9Postponed", null);
        }
    }
}
