/*
 * OK-button handler for the ID-onboarding error dialog: it dismisses the dialog and, when
 * skipFinish is false, also ends the scan activity.
 */
package com.aldania.core.util;

import android.app.Activity;
import android.view.View;

import com.aldania.core.activity.utils.IDScanBaseActivity;
import com.aldania.core.extension.HoloDialog;

final class IdOnboardingDismissListener implements View.OnClickListener {
    public final HoloDialog dialog;
    public final boolean skipFinish;
    public final Activity activity;

    public IdOnboardingDismissListener(HoloDialog dialog, boolean skipFinish, IDScanBaseActivity activity) {
        this.dialog = dialog;
        this.skipFinish = skipFinish;
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (!skipFinish) {
            // RESULT_OK is set before finish() so the activity that started this one receives the
            // result.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
