package helper;

import android.content.Intent;
import android.os.CountDownTimer;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAccountStatusActivity;
import com.aldania.core.activity.ga.registration.GARegistrationIdentityQuestionActivity;
import com.aldania.core.activity.ga.registration.GARegistrationWelcomeActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;

/**
 * What follows the registration submit (results 7 and 8 of RegistrationDataManager.submitRegistration)
 * and a failed identity quiz, for the screens of the registration that send them.
 */
public final class RegistrationOutcomes {

    private RegistrationOutcomes() {
    }

    /**
     * A client token means the account is made (submitRegistration has signed in with it): the
     * welcome screen follows. Without one, the identity quiz the reply carried follows; a reply
     * with neither is handled as a failure.
     */
    public static void handleSubmitSuccess(BaseActivity activity, RegistrationDataManager dataManager, CountDownTimer timer, RegistrationSubmitResponse response) {
        Intent intent;
        if (response != null && !LptUtil.isNullOrEmpty(response.ClientToken)) {
            stopTimer(timer);
            AppHelper.logEvent("registration.state.createAccountSucceeded", null);
            UserState userState = CoreServices.getUserState();
            userState.setClientToken(response.ClientToken);
            userState.setRememberDevice(true);
            userState.setHasEverLoggedIn(true);
            userState.saveToSharedPreferences();
            intent = new Intent(activity, GARegistrationWelcomeActivity.class);
        } else if (dataManager.quiz != null) {
            stopTimer(timer);
            AppHelper.logEvent("registration.action.triggeredOOW", AppHelper.deviceTypeParams());
            intent = new Intent(activity, GARegistrationIdentityQuestionActivity.class);
        } else {
            handleSubmitFailure(activity, dataManager, timer, response);
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The submit failed: the server's error is shown and the screen stays for another try. */
    public static void handleSubmitFailure(BaseActivity activity, RegistrationDataManager dataManager, CountDownTimer timer, GdcResponse response) {
        AppHelper.logEvent("registration.state.submitFailed",
                AppHelper.createSingleEntryMap("context.prop.server_errorcode", GdcResponse.getErrorCodesString(response)));
        LptNetworkErrorMessage.showErrorDialog(activity, response, activity.getString(R.string.generic_error_msg));
    }

    /**
     * The identity quiz was failed: registration ends on the account status screen, showing the
     * card's amount and the reason: the first of the bank's codes that has its own texts, else 0
     * (no specific reason; the details list the possible ones).
     */
    public static void handleQuizFailure(BaseActivity activity, RegistrationDataManager dataManager, CountDownTimer timer, GdcResponse response) {
        stopTimer(timer);
        Intent intent = new Intent(activity, GARegistrationAccountStatusActivity.class);
        intent.putExtra("USPenny", dataManager.amount == null ? 0L : dataManager.amount.toPennies());
        for (int code : GdcResponse.getErrorCodes(response)) {
            if (utils.RegistrationFailedReasons.getFailedReasonTitleRes(code) != utils.RegistrationFailedReasons.getFailedReasonTitleRes(0)) {
                intent.putExtra("registration_failed_reason", code);
                break;
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void stopTimer(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }
}
