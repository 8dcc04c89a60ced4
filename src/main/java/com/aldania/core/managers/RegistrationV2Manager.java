/*
 * Keeps the state of an in-progress card registration in a lazily created singleton and decides
 * where the user goes next. continueRegistration reads registerCardStatus and createUserStatus and
 * routes to the validate-card, login, welcome or dashboard screen. Most navigation helpers call
 * reset first, so the next getInstance starts empty. The COPPA lockout is kept apart from the
 * singleton, as a timestamp in user state, so reset does not clear it. signUpResponse must be set
 * before calling any method that maps flow or verification status.
 */
package com.aldania.core.managers;

import android.text.format.DateUtils;

import androidx.fragment.app.FragmentTransaction;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.activity.registration.CIPNegativeActivity;
import com.aldania.core.activity.registration.NPNRIDScanActivity;
import com.aldania.core.activity.registration.ValidateCardActivity;
import com.aldania.core.data.gateway.OowQuiz;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.data.gateway.RegistrationSignUpResponse;
import com.aldania.core.data.gateway.RegistrationSummaryResponse;
import com.aldania.core.data.gdc.enums.CreateUserStatus;
import com.aldania.core.data.gdc.enums.MobileVerificationStatusEnum;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.data.gdc.enums.SignUpFlowStatus;
import com.aldania.core.fragment.GetPostLoginDataFragment;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;

import java.util.Date;
import java.util.HashMap;

public final class RegistrationV2Manager {
    /**
     * Set both by the constructor and by getInstance; reset sets it back to null.
     */
    public static RegistrationV2Manager instance;

    // static methods
    public static synchronized void reset() {
        // Clears only userId, sessionToken, cellphone, registerCardRequest and referralCode on the
        // old object before dropping it, so any caller still holding that object keeps seeing its
        // other fields.
        if (instance != null) {
            instance.userId = null;
            instance.sessionToken = null;
            instance.cellphone = null;
            instance.registerCardRequest = null;
            instance.referralCode = null;
            instance = null;
        }
    }

    /**
     * After reset, the next call builds a new instance whose fields are all null or false.
     */
    public static synchronized RegistrationV2Manager getInstance() {
        if (instance == null) {
            instance = new RegistrationV2Manager();
        }

        return instance;
    }

    // the lockout lasts one day from the stored time
    public static boolean isCoppaLockedOut() {
        final long lockoutTime = CoreServices.getUserState().getRegistrationCOPPALockoutTime();
        // Zero is what setCoppaLockout(false) stores, so it means no lockout.
        if (lockoutTime == 0) return false;

        final long time = new Date().getTime();
        // Example: stored at time T, checked at T plus 23 hours, the difference is below
        // DAY_IN_MILLIS (86,400,000), so the user is locked out; at exactly 24 hours they still
        // are, because the test is <=.
        return time - lockoutTime <= DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Unlike the other navigation helpers, this does not call reset, so the registration state
     * outlives the switch to the CIP negative screen.
     */
    public static void goToCipNegative(BaseActivity activity) {
        activity.launchActivity(CIPNegativeActivity.class);
        activity.finish();
    }

    public static void goToLogin(BaseActivity activity) {
        reset();
        activity.launchActivity(LoginUserActivity.class);
        activity.finish();
    }

    public static void goToPreLoginWelcome(BaseActivity activity) {
        reset();
        activity.launchActivity(PreLoginWelcomeActivity.class);
        activity.finish();
    }

    public static void goToValidateCard(BaseActivity activity) {
        reset();
        activity.launchActivity(ValidateCardActivity.class);
        activity.finish();
    }

    public static void setCoppaLockout(boolean lockedOut) {
        if (lockedOut) {
            // Stores the current wall-clock time in milliseconds; isCoppaLockedOut measures the
            // one-day window from it.
            final long time = new Date().getTime();
            CoreServices.getUserState().setRegistrationCOPPALockoutTime(time);
        } else {
            CoreServices.getUserState().setRegistrationCOPPALockoutTime(0);
        }
    }

    public static void reportCreateUserFailed(String detail) {
        HashMap<String, String> context = new HashMap<>();
        // The server error detail is sent under a single context key, together with the device id.
        context.put("context.prop.server_errorcode", detail);
        AppHelper.logEventWithDeviceId("regV2.state.createUserFailed", context);
    }

    /**
     * resolveRegisterCardStatus, needsMobileVerification and requiresRegistration read this
     * without a null check.
     */
    public RegistrationSignUpResponse signUpResponse;

    public int registrationStep;

    public String registrationToken;

    public String sessionToken;

    // The user's id
    public String userId;

    public CreateUserStatus createUserStatus;

    /**
     * The post-login data load in continueRegistration runs only when this is true and a session
     * exists.
     */
    public boolean postLoginPending = false;

    public boolean registrationInProgress = false;

    // Registration summary results
    public RegistrationSummaryResponse summaryResponse;

    // cellphone copied into the register card request
    public String cellphone;

    /**
     * Drives isRegistered, isRestrictedOrDeclined and finishNpnrScan; null counts as neither
     * registered nor restricted.
     */
    public RegisterCardStatusEnum registerCardStatus;

    public String referralCode;

    // e-mail address returned with the OOW quiz
    public String emailAddress;

    public OowQuiz oowQuiz;

    public RegisterCardRequest registerCardRequest;

    private RegistrationV2Manager() {
        instance = this;
    }

    // Determine the next step to be done in the registration process and take appropriate action.
    // Such as send the user to the next required screen.
    // Or advance to the login screen. Or enter the app
    public void continueRegistration(final BaseActivity activity) {
        // Unregistered users go to the welcome screen; registered users go to validate card, the
        // dashboard or login, depending on createUserStatus and the session.
        if (this.isRegistered()) {
            final CreateUserStatus createUserStatus = this.createUserStatus;

            // A null createUserStatus also takes this branch, since only Success is accepted.
            if (createUserStatus != CreateUserStatus.Success) {
                goToValidateCard(activity);
            } else if (postLoginPending && SessionManager.instance.hasSession()) {
                // load the post-login data, then enter the dashboard
                activity.showProgressDialog(R.string.dialog_login_msg);

                // The fragment has no container, so it does the loading without a view;
                // commitAllowingStateLoss keeps the commit from throwing if the activity has
                // already saved its state.
                final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                final GetPostLoginDataFragment getPostLoginFragment = new GetPostLoginDataFragment();
                getPostLoginFragment.errorResId = 110010;
                getPostLoginFragment.fallbackErrorResId = 121105;
                getPostLoginFragment.finishCallback = new GetPostLoginDataFragment.onFinishCallback() {
                    @Override
                    public void onSuccess() {
                        activity.hideProgressDialog();

                        // Clears the registration state before the dashboard opens, so nothing
                        // from registration carries past login.
                        reset();
                        CoreServices.getUserState().setHasEverLoggedIn(true);
                        activity.launchActivity(DashboardActivity.class);
                        activity.finish();
                    }

                    @Override
                    public void onFailure(int actionResId) {
                        activity.hideProgressDialog();

                        // On failure this only hides the dialog and clears state; the activity
                        // stays open and actionResId is not read here.
                        reset();
                    }
                };
                ft.add(getPostLoginFragment, "get_post_login_data_fragment");
                ft.commitAllowingStateLoss();
            } else {
                // The id is saved to user state first, because goToLogin calls reset, which clears
                // userId.
                if (!LptUtil.isNullOrEmpty(userId)) {
                    CoreServices.getUserState().setUserID(userId);
                    CoreServices.getUserState().setRememberDevice(true);
                }

                goToLogin(activity);
            }
        } else {
            goToPreLoginWelcome(activity);
        }
    }

    // maps the sign-up flow status to a register card status when none is set yet
    public RegisterCardStatusEnum resolveRegisterCardStatus() {
        // A mapped value is returned but not stored, so registerCardStatus stays null. Example:
        // flowstatus SignUpFlow_RefundCard returns RegisterCard_NotRegistered_HardDecline. A null
        // or unlisted flow status falls through and returns null.
        if (registerCardStatus == null) {
            final SignUpFlowStatus signUpFlow = signUpResponse.flowstatus;
            if (signUpFlow != null) {
                switch (signUpFlow) {
                    case SignUpFlow_NPNRPersoEligible:
                        return RegisterCardStatusEnum.RegisterCard_NPNRPersoEligible;
                    case SignUpFlow_NPNRRestrictedPersoEligible:
                        return RegisterCardStatusEnum.RegisterCard_NPNRRestrictedPersoEligible;
                    case SignUpFlow_NPNRRestricted:
                        return RegisterCardStatusEnum.RegisterCard_NPNRRestricted;
                    case SignUpFlow_NPNRManualReview:
                        return RegisterCardStatusEnum.RegisterCard_NPNRManualReview;
                    case SignUpFlow_RegisteredNPNR:
                        return RegisterCardStatusEnum.RegisterCard_Registered_NPNR;
                    case SignUpFlow_OFACReview:
                        return RegisterCardStatusEnum.RegisterCard_NotRegistered_OFACReview;
                    case SignUpFlow_RefundCard:
                        return RegisterCardStatusEnum.RegisterCard_NotRegistered_HardDecline;
                    case SignUpFlow_OFACDecline:
                        return RegisterCardStatusEnum.RegisterCard_NotRegistered_OFACDecline;
                }
            }
        }
        return registerCardStatus;
    }

    public boolean isRegistered() {
        if (registerCardStatus == null) return false;
        // Counts plain registration and all five NPNR statuses; the OFAC, decline and retry
        // statuses return false.
        switch (registerCardStatus) {
            case RegisterCard_Registered:
            case RegisterCard_Registered_NPNR:
            case RegisterCard_NPNRManualReview:
            case RegisterCard_NPNRPersoEligible:
            case RegisterCard_NPNRRestricted:
            case RegisterCard_NPNRRestrictedPersoEligible:
                return true;
        }
        return false;
    }

    public boolean isRestrictedOrDeclined() {
        if (registerCardStatus == null) return false;
        // The NPNR statuses are in both this list and isRegistered; plain RegisterCard_Registered
        // is only in isRegistered, and the decline statuses are only here.
        switch (registerCardStatus) {
            case RegisterCard_Registered_NPNR:
            case RegisterCard_NPNRManualReview:
            case RegisterCard_NPNRPersoEligible:
            case RegisterCard_NPNRRestricted:
            case RegisterCard_NPNRRestrictedPersoEligible:
            case RegisterCard_NotRegistered_OFACReview:
            case RegisterCard_NotRegistered_OFACDecline:
            case RegisterCard_NotRegistered_HardDecline:
            case RegisterCard_NotRegistered_IovationDeclined:
                return true;
        }
        return false;
    }

    public RegisterCardRequest getRegisterCardRequest() {
        // With no request stored, this returns null.
        if (registerCardRequest == null) return registerCardRequest;

        // use the entered cellphone when one is set
        if (!LptUtil.isNullOrEmpty(cellphone)) registerCardRequest.cellphone = cellphone;

        return registerCardRequest;
    }

    // moves a perso-eligible NPNR status on to its next status, then opens the CIP negative screen
    public void finishNpnrScan(NPNRIDScanActivity activity) {
        // Statuses other than the two perso-eligible ones stay as they are, and the CIP negative
        // screen opens in every case.
        if (registerCardStatus != null) {
            switch (registerCardStatus) {
                case RegisterCard_NPNRPersoEligible:
                    registerCardStatus = RegisterCardStatusEnum.RegisterCard_Registered_NPNR;
                    break;
                case RegisterCard_NPNRRestrictedPersoEligible:
                    registerCardStatus = RegisterCardStatusEnum.RegisterCard_NPNRRestricted;
                    break;
            }
        }
        activity.launchActivity(CIPNegativeActivity.class);
        activity.finish();
    }

    // mobile verification is needed unless it already passed or failed
    public boolean needsMobileVerification() {
        // Requires remote boolean 4 to be true and a status other than CIPRetry. After that, a
        // null verification status also counts as needing verification.
        if (AppHelper.getRemoteBoolean(4) &&
                registerCardStatus != RegisterCardStatusEnum.RegisterCard_NotRegistered_CIPRetry) {
            final MobileVerificationStatusEnum mvse = signUpResponse.mobileverificationstatus;

            return MobileVerificationStatusEnum.Passed != mvse &&
                    MobileVerificationStatusEnum.Failed != mvse;
        }
        return false;
    }

    public boolean requiresRegistration() {
        // Comparing with the constant on the left gives false for a null flowstatus, but
        // signUpResponse itself must not be null.
        return SignUpFlowStatus.SignUpFlow_RequiresRegistration.equals(signUpResponse.flowstatus) ||
                SignUpFlowStatus.SignUpFlow_RetryCIP.equals(signUpResponse.flowstatus);
    }
}
