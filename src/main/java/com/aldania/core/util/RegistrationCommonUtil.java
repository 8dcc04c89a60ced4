/*
 * Shows a cancellable warning when the user tries to leave registration. Resume only dismisses it.
 * Quit first logs a cancellation event naming the step for the personal-info or legal screen. It
 * then stops the caller's timer if one was given, stops the foreground service, resets the
 * registration data and unrolls the activity stack.
 */
package com.aldania.core.util;

import android.app.Activity;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLegalActivity;
import com.aldania.core.activity.ga.registration.GARegistrationPersonalInfoActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;

public final class RegistrationCommonUtil {
    /**
     * Lets the calling screen stop its own timer when the user quits. It may be passed as null.
     */
    public interface StopTimerListener {
        void onStopTimer();
    }

    public static void showExitWarning(final Activity activity, final StopTimerListener stopTimerListener) {
        final HoloDialog dialog = new HoloDialog(activity);
        dialog.setMessageRes(R.string.dialog_exit_registration_warning);
        dialog.setCancelable(true);

        dialog.setPositiveButton(R.string.resume, v -> dialog.dismiss());

        dialog.setNegativeButton(R.string.quit, v -> {
            // Activities of any other type quit without logging an event.
            if (activity instanceof GARegistrationPersonalInfoActivity) {
                AppHelper.logEvent("registration.state.failed", AppHelper.createSingleEntryMap(
                        "registration.action.cancel", "Personal Info"));
            } else if (activity instanceof GARegistrationLegalActivity) {
                AppHelper.logEvent("registration.state.failed", AppHelper.createSingleEntryMap(
                        "registration.action.cancel", "Legal Agreements"));
            }

            dialog.dismiss();
            if (stopTimerListener != null) {
                stopTimerListener.onStopTimer();
            }
            // The service and data teardown comes before the activity stack is unrolled from the
            // given activity.
            CoreServices.instance.stopForegroundService();
            CoreServices.instance.registrationDataManager.reset();
            RootActivity.unrollActivityStack(activity, null);
        });
        dialog.show();
    }

}
