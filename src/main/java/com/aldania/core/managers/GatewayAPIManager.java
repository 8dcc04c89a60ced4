/*
 * A single shared manager for gateway requests. Most methods build a request packet and pass it,
 * the listener and two consecutive result codes to the inherited sendPacket or sendWithCallback.
 * Some add a SuccessCallback that stores tokens from the response. Flows that need a session first
 * form listener chains: fetchDeviceToken reads a device token in a background task, then
 * requestSessionToken or requestToken gets a session token, and only then is the real request or
 * page opened. Document and check uploads first run an async task that builds a request file under
 * a random name. The matching file listener then enqueues the packet for that file. Several public
 * methods are only other names that forward to a single existing method.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.solretix.greendot.R;
import com.aldania.core.LooptApplication;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositCheckSummaryActivity;
import com.aldania.core.activity.deposit.DepositCheckV1_5SummaryActivity;
import com.aldania.core.activity.registration.ValidateCardActivity;
import com.aldania.core.data.gateway.GetMrdcEligibilityResponse;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.data.gateway.RegistrationSignUpRequest;
import com.aldania.core.data.gateway.SubmitDepositCheckRequest;
import com.aldania.core.data.gateway.SubmitIDDocumentRequest;
import com.aldania.core.data.gateway.SubmitIDOnboardingRequest;
import com.aldania.core.data.gateway.ValidateCardRequest;
import com.aldania.core.fragment.GetPostLoginDataFragment;
import com.aldania.core.fragment.RegistrationSubmitFragment;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.data.gateway.ACHPullTransferRequest;
import com.aldania.core.network.gateway.ach.GetACHPullTransferDetailsPacket;
import com.aldania.core.network.gateway.ach.ACHPullTransferPacket;
import com.aldania.core.network.gateway.ach.CancelACHTransferPacket;
import com.aldania.core.network.gateway.ach.GetACHPullLinkedAccountsPacket;
import com.aldania.core.network.gateway.ach.GetACHTransactionHistoryPacket;
import com.aldania.core.network.gateway.ach.GetAchEligibilityPacket;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.network.gateway.auth.VerifyPhoneEmailVerificationCodePacket;
import com.aldania.core.network.gateway.idscan.SubmitIDDocumentPacket;
import com.aldania.core.network.gateway.mrdc.GetMrdcEligibilityPacket;
import com.aldania.core.network.gateway.mrdc.SubmitDepositCheckPacket;
import com.aldania.core.network.gateway.mrdc.SubmitDepositCheckV1_5Packet;
import com.aldania.core.network.gateway.overdraft.GetOverdraftEligibilityPacket;
import com.aldania.core.network.gateway.registration.CreateUserPacket;
import com.aldania.core.network.gateway.registration.GetAgreementsPacket;
import com.aldania.core.network.gateway.registration.GetRegistrationSummaryPacket;
import com.aldania.core.network.gateway.registration.RegistrationSignUpPacket;
import com.aldania.core.network.gateway.registration.SubmitIDOnboardingPacket;
import com.aldania.core.network.gateway.registration.UpdateRegistrationDataPacket;
import com.aldania.core.network.gateway.registration.ValidateCardPacket;
import com.aldania.core.network.gateway.registration.ValidateProspectSSNDOBPacket;
import com.aldania.core.network.gateway.registration.ValidateSSNDOBPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

import java.util.UUID;

import app.analytics.AppHelper;
import app.flow.RecaptchaTokenListener;
import logging.AppLogger;

public final class GatewayAPIManager extends DataManager {

    /**
     * Private so that getInstance is the one way to build the manager. The token manager is
     * created here and used later by fetchDeviceToken and DeviceTokenResponseListener.
     */
    private GatewayAPIManager() {
        super(201);
        tokenManager = new GatewayTokenManager();
    }

    public static GatewayAPIManager getInstance() {
        // Double-checked locking: the unlocked check skips synchronization once the instance
        // exists. The second check inside the lock stops two threads that both saw null from
        // building two managers.
        if(instance == null) {
            synchronized (GatewayAPIManager.class) {
                if(instance == null)
                    instance = new GatewayAPIManager();
            }
        }
        return instance;
    }

    /**
     * Shows a loading dialog and adds a GetPostLoginDataFragment with no view, through a
     * transaction tagged get_post_login_data_fragment; that fragment reports back through
     * finishCallback.
     */
    public static void fetchPostLoginData(final BaseActivity activity, final boolean quickBalanceAllowed,
                                          final boolean quickBalanceEnabled) {
        activity.showProgressDialog(R.string.dialog_loading_msg);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        GetPostLoginDataFragment fragment = new GetPostLoginDataFragment();
        fragment.errorResId = 110009;
        fragment.fallbackErrorResId = 121104;
        fragment.finishCallback = new GetPostLoginDataFragment.onFinishCallback() {
            @Override
            public void onSuccess() {
                AppHelper.logEvent("login.state.succeeded", null);
                activity.hideProgressDialog();
                // Quick balance is stored as the AND of both flags. For example, allowed true and
                // enabled false stores false.
                CoreServices.getUserState().setQuickBalance(quickBalanceAllowed && quickBalanceEnabled);
                CoreServices.getUserState().setHasEverLoggedIn(true);
                ActivityRoutingManager.routeAfterLogin(activity, null);
            }

            @Override
            public void onFailure(int errorCode) {
                // Failure only hides the dialog; the user state is not touched and no routing
                // happens.
                activity.hideProgressDialog();
            }
        };
        transaction.add(fragment, "get_post_login_data_fragment");
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // instance state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Must stay volatile for the double-checked locking in getInstance to publish a fully
     * constructed manager to other threads.
     */
    public static volatile GatewayAPIManager instance;
    public final NetworkCallback networkCallback = new RegisterCardOOWCallback();
    public final GatewayTokenManager tokenManager;

    public interface AccessTokenLoginListener {

    }

    public interface AccessTokenLoginValidateListener {

    }

    public interface RequestTokenListener {
        void onTokenResult(RequestTokenPacket requestTokenPacket);
    }

    /**
     * Synchronized on the singleton, so this and the other synchronized request builders never
     * interleave with each other.
     */
    public final synchronized void getACHPullLinkedAccounts(ILptServiceListener listener) {
        GetACHPullLinkedAccountsPacket packet = new GetACHPullLinkedAccountsPacket();
        sendPacket(listener, packet, 162, 163);
    }

    public final synchronized void getACHTransactionHistory(ILptServiceListener listener) {
        GetACHTransactionHistoryPacket packet = new GetACHTransactionHistoryPacket();
        sendPacket(listener, packet, 170, 171);
    }

    public final synchronized void getAchEligibility(ILptServiceListener listener) {
        sendPacket(listener, new GetAchEligibilityPacket(), 160, 161);
    }

    public final synchronized void requestACHPullTransferDetails(ILptServiceListener listener) {
        // Built from the shared session instance, so the session must exist before this is called.
        sendPacket(listener, new GetACHPullTransferDetailsPacket(SessionManager.instance), 166, 167);
    }

    public final synchronized void requestACHPullTransfer(ILptServiceListener listener, ACHPullTransferRequest request) {
        sendPacket(listener, new ACHPullTransferPacket(SessionManager.instance, request), 168, 169);
    }

    public final synchronized void cancelAchTransfer(String transactionReferenceId, ILptServiceListener listener) {
        sendPacket(listener, new CancelACHTransferPacket(transactionReferenceId), 172, 173);
    }

    // Other names callers use for the members above.
    public final void getAchPullLinkedAccounts(ILptServiceListener listener) {
        getACHPullLinkedAccounts(listener);
    }

    public final void getLinkedAccounts(ILptServiceListener listener) {
        getACHPullLinkedAccounts(listener);
    }

    public final void getAchTransactionHistory(ILptServiceListener listener) {
        getACHTransactionHistory(listener);
    }

    public final void getAchTransferHistory(ILptServiceListener listener) {
        getACHTransactionHistory(listener);
    }

    public final void requestAchEligibility(ILptServiceListener listener) {
        getAchEligibility(listener);
    }

    public final void completeRegistration(RegistrationSubmitFragment listener) {
        createUser(listener);
    }

    public final void loginWithPostLoginData(BaseActivity activity, boolean quickBalanceAllowed, boolean quickBalanceEnabled) {
        fetchPostLoginData(activity, quickBalanceAllowed, quickBalanceEnabled);
    }

    /**
     * register, registerListener and attachActivity all do the same thing as addListener, and
     * unregister and unregisterListener do the same thing as removeListener.
     */
    public final void register(ILptServiceListener listener) {
        addListener(listener);
    }

    public final void registerListener(ILptServiceListener listener) {
        addListener(listener);
    }

    public final void attachActivity(ILptServiceListener listener) {
        addListener(listener);
    }

    public final void unregister(ILptServiceListener listener) {
        removeListener(listener);
    }

    public final void unregisterListener(ILptServiceListener listener) {
        removeListener(listener);
    }

    public final synchronized void getAgreements(ILptServiceListener listener) {
        GetAgreementsPacket packet = new GetAgreementsPacket();
        sendPacket(listener, packet, 126, 127);
    }

    /**
     * Takes userId and sessionToken from the registration manager at call time, so both must be
     * set before completeRegistration or createUser runs.
     */
    public final synchronized void createUser(RegistrationSubmitFragment listener) {
        RegistrationV2Manager v2Manager = RegistrationV2Manager.getInstance();
        CreateUserPacket.Request request = new CreateUserPacket.Request(v2Manager.userId, v2Manager.sessionToken);
        createUserRequest(request, listener);
    }

    public final synchronized void createUserRequest(CreateUserPacket.Request request, ILptServiceListener listener) {
        RegistrationV2Manager v2Manager = RegistrationV2Manager.getInstance();
        // Always overwrites the caller's rememberdevice with the registration manager's
        // postLoginPending flag.
        request.rememberdevice = v2Manager.postLoginPending;
        CreateUserPacket packet = new CreateUserPacket(request);
        // CreateUserCallback receives the same request object that was sent.
        sendWithCallback(listener, packet, 114, 115, new CreateUserCallback(request));
    }

    /**
     * Skips sendPacket and enqueues directly. The listener gets 102 when the response reports
     * success and 103 otherwise, with the response attached either way.
     */
    public final void getMrdcEligibility(final ILptServiceListener listener) {
        final GetMrdcEligibilityPacket mrdcPacket = new GetMrdcEligibilityPacket();
        CoreServices.instance.networkProvider.enqueue(mrdcPacket,
                new ILptNetworkListener() {
                    @Override
                    public void onNetworkResponse(int resultCode, NetworkPacket packet) {
                        GetMrdcEligibilityResponse response = mrdcPacket.getGdcGatewayResponse();
                        if(LptUtil.isSuccess(response))
                            notifyListener(listener, 102, response);
                        else
                            notifyListener(listener, 103, response);
                    }
                });
    }

    public final void getOverdraftEligibility(ILptServiceListener listener) {
        GetOverdraftEligibilityPacket packet = new GetOverdraftEligibilityPacket();
        sendPacket(listener, packet, 206, 207);
    }

    public final void openLink(BaseActivity activity, boolean native_wrapper, String url,
                         RecaptchaArgs recaptchaArgs) {
        // A null or empty URL does nothing, and no listener is told.
        if(LptUtil.isNullOrEmpty(url))
            return;

        // URLs containing this text open at once through openWebPage with an empty title and no
        // device-token step.
        if(url.contains("download-new-mobile-app")) {
            openWebPage(activity, native_wrapper, url, "", recaptchaArgs);
            return;
        }

        // Otherwise the stored device token is fetched first, and RecaptchaTokenListener gets the
        // URL, wrapper flag and recaptcha args to carry on with.
        GatewayAPIManager manager = getInstance();
        manager
                .fetchDeviceToken(activity, new RecaptchaTokenListener(
                        this, manager, activity,
                        url, native_wrapper, recaptchaArgs));
    }

    public final synchronized void validateCard(ValidateCardRequest request, ILptServiceListener listener) {
        // ValidateCardCallback copies the returned access token into both the registration manager
        // and the session.
        sendWithCallback(listener, new ValidateCardPacket(request), 108, 109, new ValidateCardCallback());
    }

    public final synchronized void updateRegistrationData(RegisterCardRequest request, ILptServiceListener listener) {
        sendWithCallback(listener, new UpdateRegistrationDataPacket(request), 148, 149, new UpdateRegistrationDataCallback());
    }

    public final synchronized void getRegistrationSummary(ILptServiceListener listener) {
        sendWithCallback(listener, new GetRegistrationSummaryPacket(), 136, 137, new RegistrationSummaryCallback());
    }

    public final synchronized void signUpRegistration(RegistrationSignUpRequest request, ValidateCardActivity listener) {
        sendWithCallback(listener, new RegistrationSignUpPacket(request), 110, 111, new RegistrationSignUpCallback());
    }

    public final synchronized void validateSsnDob(ValidateSSNDOBPacket.ValidateSSNDOBRequest request, ILptServiceListener listener) {
        sendWithCallback(listener, new ValidateSSNDOBPacket(request), 116, 117, new ValidateSSNDOBCallback());
    }

    /**
     * Runs three steps: fetch the device token, request a session token with it, then send the
     * SSN/DOB check. A failure at either token step notifies the listener with 155 and the final
     * request is not sent.
     */
    public final void validateProspectSsnDob(ILptServiceListener listener, ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBRequest request) {
        CoreServices.getUserState();
        LooptApplication app = LooptApplication.instance;
        GatewayAPIManager gatewayAPIManager = getInstance();
        // Uses the application object as the context, and the same object goes to the
        // session-token request in ProspectDeviceTokenListener.
        gatewayAPIManager
                .fetchDeviceToken(app,
                        new ProspectDeviceTokenListener(this, gatewayAPIManager, app, request, listener));
    }


    // session token stuffs
    public final synchronized void requestSessionToken(ContextWrapper context, String otpToken, int apiIdentifier, RequestTokenListener callback) {
        // The API identifier is wrapped in RecaptchaArgs, the OTP token is sent, and allowRetry is
        // true. requestToken below sends no OTP token and passes allowRetry false.
        RecaptchaArgs recaptchaArgs = new RecaptchaArgs(apiIdentifier);
        sendRequestToken(context, otpToken, recaptchaArgs, true, callback);
    }

    public final synchronized void requestToken(Context context, RecaptchaArgs recaptchaArgs, RequestTokenListener callback) {
        sendRequestToken(context, null, recaptchaArgs, false, callback);
    }

    public final void sendRequestToken(Context context, String otpToken,
                                  RecaptchaArgs recaptchaArgs, boolean allowRetry,
                                  RequestTokenListener callback) {
        // Off the main thread this only logs an error; the request is still built and enqueued.
        if (Looper.getMainLooper().getThread() !=  Thread.currentThread())
            AppLogger.logError("GatewayAPIManager", "must be called on the main UI thread");
        RequestTokenPacket requestPacket = new RequestTokenPacket(otpToken, recaptchaArgs);
        // RequestTokenResponseListener gets the packet, args, callback, retry flag and context.
        // These are enough for RequestTokenRetryListener to resend, which it does with allowRetry
        // false.
        CoreServices.instance.networkProvider.enqueue(requestPacket,
                new RequestTokenResponseListener(this, requestPacket, recaptchaArgs, callback, allowRetry, context));
    }

    public final void fetchDeviceToken(Context context, GatewayTokenManager.TokenListener listener) {
        // Same main-thread check as above, but logged at debug level, and the fetch still
        // proceeds.
        if (Looper.getMainLooper().getThread() !=  Thread.currentThread())
            AppLogger.log("GatewayAPIManager", "must be called on the main UI thread", Log.DEBUG);
        // The task is an inner instance bound to tokenManager; execute starts it and its result
        // reaches listener.onTokenReceived.
        tokenManager.new FetchDeviceTokenFromPreferencesTask(context, listener)
                .execute();
    }
    // end session-token stuffs


    public static void openWebPage(BaseActivity activity, boolean nativeWrapper, String url,
                                    String title, RecaptchaArgs recaptchaArgs) {
        // A null URL is treated as empty, so the parameters below are appended to an empty string.
        if (url == null)
            url = "";
        StringBuilder openUrl = new StringBuilder(url);
        String supoortIDV = "1";
        // Five fixed parameters are added in this order: supportIDV=1, isMobile=true,
        // applicationId=20022, deviceId from CoreServices, then platform=1.
        LptUtil.appendQueryParam(openUrl, "supportIDV", supoortIDV);
        String isMobile = "true";
        LptUtil.appendQueryParam(openUrl, "isMobile", isMobile);

        String appId = "20022";
        LptUtil.appendQueryParam(openUrl, "applicationId", appId);

        LptUtil.appendQueryParam(openUrl, "deviceId", CoreServices.instance.deviceId);

        String platform = "1";
        LptUtil.appendQueryParam(openUrl, "platform", platform);

        url = openUrl.toString();
        // With no recaptcha args the page opens right away. Otherwise a token is requested first,
        // and RequestTokenUiListener opens the already built URL.
        if(recaptchaArgs == null)
            LptUtil.openWebView(activity, url, title, nativeWrapper);
        else {
            getInstance()
                    .requestToken(activity, recaptchaArgs,
                            new RequestTokenUiListener(activity, url, title, nativeWrapper));
        }
    }

    public final void verifyPhoneEmailCode(ILptServiceListener listener, String accessToken, String email, String verificationCode, boolean rememberDevice) {
        // The stored client token is cleared before the verification request goes out.
        CoreServices.getUserState().setClientToken("");
        VerifyPhoneEmailVerificationCodePacket packet = new VerifyPhoneEmailVerificationCodePacket(accessToken, email, verificationCode, rememberDevice);
        // The callback keeps the packet because it reads the access token and the inner
        // login-validate response from it, not from its argument.
        sendWithCallback(listener, packet, 104, 105, new VerifyPhoneEmailCodeCallback(packet, rememberDevice));
    }

    public final void submitIdDocument(ILptServiceListener listener, SubmitIDDocumentRequest request, boolean isFront) {
        // A random UUID plus ".txt" gives each upload its own request file name, so two uploads do
        // not share a file. The same name goes to the build task and the file listener, so the
        // packet refers to the file the task built.
        String uuid = UUID.randomUUID().toString();
        String fileName = uuid + ".txt";

        SubmitIDDocumentFileListener taskFinishListener = new SubmitIDDocumentFileListener(this, isFront, fileName, listener);
        SubmitIDDocumentPacket.BuildSubmitIDDocumentPacketTask task = new SubmitIDDocumentPacket.BuildSubmitIDDocumentPacketTask(request, taskFinishListener, isFront, fileName);
        // The task reports through taskFinishListener.onResult, and the ID document packet is
        // enqueued only when that result is true.
        task.execute(0);
    }

    public final void submitIdOnboarding(ILptServiceListener listener, SubmitIDOnboardingRequest request) {
        String uuid = UUID.randomUUID().toString();
        String fileName = uuid + ".txt";

        SubmitIDOnboardingFileListener taskFinishListener = new SubmitIDOnboardingFileListener(this, fileName, listener);
        SubmitIDOnboardingPacket.BuildSubmitIDOnBoardingPacketTask task = new SubmitIDOnboardingPacket.BuildSubmitIDOnBoardingPacketTask(request, fileName, taskFinishListener);
        task.execute(0);
    }

    public final void submitDepositCheck(DepositCheckSummaryActivity listener, SubmitDepositCheckRequest request) {
        String uuid = UUID.randomUUID().toString();
        String fileName = uuid + ".txt";

        SubmitDepositCheckFileListener taskFinishListener = new SubmitDepositCheckFileListener(this, fileName, listener);

        SubmitDepositCheckPacket.BuildSubmitDepositCheckPacketTask task = new SubmitDepositCheckPacket.BuildSubmitDepositCheckPacketTask(request, fileName, taskFinishListener);
        task.execute(0);
    }

    public final void submitDepositCheckV1_5(DepositCheckV1_5SummaryActivity listener, SubmitDepositCheckRequest request) {
        // The v1.5 path takes no file name: its packet and its deleteRequestFile call take no name
        // argument.
        SubmitDepositCheckV1_5FileListener taskFinishListener = new SubmitDepositCheckV1_5FileListener(this, listener);

        SubmitDepositCheckV1_5Packet.BuildSubmitDepositCheckPacketTask task = new SubmitDepositCheckV1_5Packet.BuildSubmitDepositCheckPacketTask(request, taskFinishListener);
        task.execute(0);
    }
}
