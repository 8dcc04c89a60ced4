/*
 * Closes the hosting activity through LptUtil.closeAfterBlockingIssue whenever its dialog is
 * dismissed; handleBlockingIssue attaches it to the non-cancelable blocking-issue dialog.
 */
package com.aldania.core.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

final class BlockingIssueDismissListener implements DialogInterface.OnDismissListener {
    public final Activity activity;

    public BlockingIssueDismissListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LptUtil.closeAfterBlockingIssue(activity);
    }
}
