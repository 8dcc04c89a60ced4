package handlers;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.overdraft.OverdraftOptInSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftOptOutSuccessActivity;

/**
 * Carries an overdraft request's gateway result (request 201) to the UI thread; {@code action}
 * names the screen. 0: the protection screen's opt-out (210 opens its confirmation, 211 shows the
 * error). 1: the agreement web view's opt-in (208 opens its confirmation, 209 shows the error).
 */
public final class OverdraftResultRunnable implements Runnable {
    public final BaseActivity activity;
    public final int requestId;
    public final int resultCode;
    public final int action;

    public OverdraftResultRunnable(BaseActivity activity, int requestId, int resultCode, int action) {
        this.activity = activity;
        this.requestId = requestId;
        this.resultCode = resultCode;
        this.action = action;
    }

    @Override
    public void run() {
        if (requestId != 201) {
            return;
        }
        int success = action == 0 ? 210 : 208;
        int failure = action == 0 ? 211 : 209;
        if (resultCode == success) {
            activity.hideProgressDialog();
            activity.launchActivity(action == 0 ? OverdraftOptOutSuccessActivity.class : OverdraftOptInSuccessActivity.class);
            activity.finish();
        } else if (resultCode == failure) {
            activity.hideProgressDialog();
            activity.showDialogById(1904);
        }
    }
}
