/*
 * Shows the confirmation activity's error dialog with the send-timeout message when the progress
 * dialog reports that time ran out.
 */
package com.aldania.core.activity.payment;

import com.solretix.greendot.R;
import com.aldania.core.extension.LptProgressDialog;

final class P2PSendTimeoutListener implements LptProgressDialog.OnTimeoutListener {
    public final P2PConfirmationActivity activity;
    @Override
    public final void onTimeout() {
        // showErrorDialog is called through the class, so the activity to show the dialog on is
        // passed in explicitly.
        P2PConfirmationActivity.showErrorDialog(activity, timeoutMessageRes);
    }
    public final int timeoutMessageRes;
    public P2PSendTimeoutListener(P2PConfirmationActivity activity) {
        super();
        this.activity = activity;
        timeoutMessageRes = R.string.payment_send_timeout;
    }
}
