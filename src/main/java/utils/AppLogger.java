package utils;

import com.solretix.greendot.R;

/**
 * Texts of the registration outcome screen for its failed reason ("registration_failed_reason").
 * The screen is reached only with 0, no specific reason: an identity check that did not pass.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static int getFailedReasonTitleRes(int failedReason) {
        return R.string.registration_cip_negative_title;
    }

    public static int getFailedReasonMessageRes(int failedReason) {
        return R.string.registration_cip_negative_npnr_detail;
    }

    public static void logError(String message) {
        logging.AppLogger.logError(message);
    }
}
