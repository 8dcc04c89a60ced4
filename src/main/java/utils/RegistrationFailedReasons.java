package utils;

import com.solretix.greendot.R;

/**
 * Texts of the registration outcome screen for its failed reason ("registration_failed_reason"):
 * the gateway's identity-check (CIP) code that the bank failed the registration with, each with its
 * own title; 0 or a code with no text of its own is no specific reason (the details list the possible ones).
 */
public final class RegistrationFailedReasons {

    private static final int[][] REASON_TITLES = {
            {30216024, R.string.registration_cip_30216024}, {30216025, R.string.registration_cip_30216025},
            {30216026, R.string.registration_cip_30216026}, {30216027, R.string.registration_cip_30216027},
            {30216028, R.string.registration_cip_30216028}};

    private RegistrationFailedReasons() {
    }

    public static int getFailedReasonTitleRes(int failedReason) {
        for (int[] reason : REASON_TITLES) {
            if (reason[0] == failedReason) {
                return reason[1];
            }
        }
        return R.string.registration_cip_negative_title;
    }

    /** A named reason is followed by what to do next; no specific reason by the outcome, above the list of reasons. */
    public static int getFailedReasonMessageRes(int failedReason) {
        return getFailedReasonTitleRes(failedReason) == R.string.registration_cip_negative_title
                ? R.string.registration_cip_negative_npnr : R.string.registration_cip_negative_npnr_detail;
    }
}
