/*
 * Holds one gateway result so it can be handled later, on whatever thread runs it. run first drops
 * results of other requests and hides the progress dialog. The action code then picks which pair
 * of result codes matters. A success clears the cached overdraft eligibility and swaps the current
 * screen for a confirmation. A failure keeps the screen and shows the error dialog.
 */
package handlers;

import android.content.Intent;

import app.analytics.AppHelper;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.overdraft.OverdraftOptInSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftOptOutSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.service.CoreServices;

/**
 * Gateway results of the overdraft screens, on the UI thread (request code 201 carries them).
 * Action 0, overdraft protection: 210 opted out, the opt-out confirmation opens; 211 the error
 * dialog 1904. Action 1, overdraft
 * agreement page: 208 opted in, the opt-in confirmation opens; 209 the error dialog 1904.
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
        // A result for another request leaves everything as it is, including the progress dialog.
        if (requestId != 201) {
            return;
        }
        // Done before the action check, so any result for request 201 closes the progress dialog,
        // even one that no case handles.
        activity.hideProgressDialog();
        if (action == 0) {
            switch (resultCode) {
                case 210:
                    // Action 0 needs the activity to be an OverdraftProtectionActivity, because
                    // the fee text is read through a cast.
                    AppHelper.logEvent("overdraft.state.optOutSucceeded", null);
                    // The success screen quotes the fees that no longer apply.
                    Intent optedOut = new Intent(activity, OverdraftOptOutSuccessActivity.class)
                            .putExtra("intent_extra_overdraft_tier_fee", ((OverdraftProtectionActivity) activity).getMaxOverdraftFeeText());
                    // The opt-out makes the stored eligibility stale. Setting it to null keeps
                    // later screens from reading the old state.
                    CoreServices.getUserDataManager().overdraftEligibility = null;
                    // The confirmation starts first and the overdraft screen finishes after it, so
                    // back does not return to the overdraft screen.
                    activity.startActivity(optedOut);
                    activity.finish();
                    break;
                case 211:
                    activity.showDialogById(1904);
                    break;
                // Other result codes only hide the progress dialog.
                default:
                    break;
            }
        } else if (action == 1) {
            switch (resultCode) {
                case 208:
                    AppHelper.logEvent("overdraft.state.optInSucceeded", null);
                    // Cleared for the same reason as after an opt-out: the opt-in changes the
                    // eligibility.
                    CoreServices.getUserDataManager().overdraftEligibility = null;
                    activity.startActivity(new Intent(activity, OverdraftOptInSuccessActivity.class));
                    activity.finish();
                    break;
                case 209:
                    activity.showDialogById(1904);
                    break;
                default:
                    break;
            }
        }
    }

}
