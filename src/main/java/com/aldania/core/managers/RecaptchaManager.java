package com.aldania.core.managers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.recaptcha.RecaptchaClient;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.service.recaptcha.RecaptchaArgs;

import app.click.ActionClickListener;

/**
 * Puts a reCAPTCHA token in front of the gateway request-token calls. Each action asks for a token
 * only when its remote config flag (or the debug SDK switch) is on and the debug bypass is off;
 * otherwise, or when no token comes back, the action goes on without one.
 */
public final class RecaptchaManager {
    // reCAPTCHA config ids, also used as the RequestTokens api identifier
    public static final int GATEWAY = 2;
    public static final int LOGIN = 6;
    public static final int PROFILE = 9;
    // the refresh's reCAPTCHA type: one that RecaptchaArgs maps, and whose session object the reply
    // doesn't store over the signed-in session (RequestTokenResponseListener)
    public static final int REFRESH = 5;

    public static RecaptchaManager instance;
    public static boolean initialized;
    public static boolean tokenRequested;
    public static boolean gatewayEnabled;
    public static boolean loginEnabled;
    public static boolean profileEnabled;
    // debug switches: reCAPTCHA SDK forced on, and reCAPTCHA bypassed
    public static boolean otherEnabled;
    public static boolean acquisitionEnabled;

    public final Context context;
    public final RecaptchaClient client = new RecaptchaClient();

    public RecaptchaManager(Context context) {
        this.context = context.getApplicationContext();
        initialized = true;
    }

    public static void reset() {
        instance = null;
        initialized = false;
        tokenRequested = false;
    }

    public static boolean isEnabledInConfig(int configId) {
        String key;
        switch (configId) {
            case GATEWAY:
                key = "recaptcha_gateway_enabled";
                break;
            case LOGIN:
                key = "recaptcha_login_enabled";
                break;
            case PROFILE:
                key = "recaptcha_profile_enabled";
                break;
            default:
                return false;
        }
        return RemoteConfigFirebase.getInstance().remoteConfig.getBoolean(key);
    }

    /**
     * A request-token refusal with HTTP status 409 (conflict) means the account already exists.
     */
    public static Boolean isDuplicateAccountError(RequestTokenPacket packet) {
        return packet != null && GdcResponse.findErrorCode(packet.getGdcGatewayResponse(), 409);
    }

    public static Dialog createErrorDialog(int id, ActionClickListener listener, BaseActivity activity) {
        int message = id == 4501 ? R.string.validate_card_already_registered : R.string.generic_error_msg;
        return HoloDialog.createNonCancelableDialog(activity, activity.getString(message), listener);
    }

    /**
     * Login: with a token a fresh request token is fetched first; without one the login goes on.
     */
    public static void validateToken(final BaseActivity activity, final ValidateTokenCallback callback, boolean isFingerprint) {
        getToken(LOGIN, loginEnabled, new GetRecaptchaTokenListener() {
            @Override
            public void onTokenReceived(String token) {
                GatewayAPIManager.getInstance().requestToken(activity, RecaptchaArgs.create(LOGIN, token),
                        new TokenCallbackDispatcher(activity, callback, 0));
            }

            @Override
            public void onTokenFailed() {
                callback.onSuccess();
            }
        });
    }

    public static void validateTokenForLogin(final BaseActivity activity, final ValidateTokenCallback callback) {
        getToken(LOGIN, loginEnabled, new GetRecaptchaTokenListener() {
            @Override
            public void onTokenReceived(String token) {
                GatewayAPIManager.getInstance().requestToken(activity, RecaptchaArgs.create(LOGIN, token),
                        new TokenCallbackDispatcher(activity, callback, 1));
            }

            @Override
            public void onTokenFailed() {
                // Without a reCAPTCHA token the device token authorizes the request.
                GatewayAPIManager.getInstance().fetchDeviceToken(activity, deviceToken -> GatewayAPIManager.getInstance()
                        .requestSessionToken(activity, deviceToken, LOGIN, new TokenCallbackDispatcher(activity, callback, 1)));
            }
        });
    }

    /**
     * Opens the intent once a request token is in place; without a reCAPTCHA token it opens at once.
     */
    public static void requestTokenThenOpen(final BaseActivity activity, final Intent intent) {
        getToken(GATEWAY, gatewayEnabled, new GetRecaptchaTokenListener() {
            @Override
            public void onTokenReceived(String token) {
                GatewayAPIManager.getInstance().requestToken(activity, RecaptchaArgs.create(GATEWAY, token),
                        new TokenCallbackDispatcher(activity, intent, 2));
            }

            @Override
            public void onTokenFailed() {
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * Always refreshes the request token, with a reCAPTCHA token when one is available, else with the
     * device token.
     */
    public static void refreshRequestToken(final BaseActivity activity, final RefreshRequestTokenCallback callback) {
        getToken(REFRESH, profileEnabled, new GetRecaptchaTokenListener() {
            @Override
            public void onTokenReceived(String token) {
                GatewayAPIManager.getInstance().requestToken(activity, RecaptchaArgs.create(REFRESH, token),
                        new RecaptchaRefreshListener(callback));
            }

            @Override
            public void onTokenFailed() {
                // Without a reCAPTCHA token the device token authorizes the request.
                GatewayAPIManager.getInstance().fetchDeviceToken(activity, deviceToken -> GatewayAPIManager.getInstance()
                        .requestSessionToken(activity, deviceToken, REFRESH, new RecaptchaRefreshListener(callback)));
            }
        });
    }

    public static void performOaAction(BaseActivity activity) {
        openRegistrationLink(activity, activity.getString(R.string.registration_oa_url));
    }

    public static void performAcquisitionAction(BaseActivity activity) {
        openRegistrationLink(activity, activity.getString(R.string.registration_os_url));
    }

    /**
     * Opens the registration page through a web transition token. Without a reCAPTCHA token the
     * page opens without a request token.
     */
    public static void openRegistrationLink(final BaseActivity activity, final String url) {
        getToken(GATEWAY, gatewayEnabled, new GetRecaptchaTokenListener() {
            @Override
            public void onTokenReceived(String token) {
                activity.hideProgressDialog();
                GatewayAPIManager.getInstance().openLink(activity, false, url, RecaptchaArgs.create(GATEWAY, token));
            }

            @Override
            public void onTokenFailed() {
                activity.hideProgressDialog();
                GatewayAPIManager.getInstance().openLink(activity, false, url, null);
            }
        });
    }

    public static void getToken(int action, boolean configEnabled, GetRecaptchaTokenListener listener) {
        if ((configEnabled || otherEnabled) && !acquisitionEnabled && instance != null) {
            instance.execute(action, listener);
        } else {
            listener.onTokenFailed();
        }
    }

    /**
     * Asks the reCAPTCHA client for a token for the action (named as the request token's resource);
     * a failure goes to the listener's failure path.
     */
    public final void execute(int action, final GetRecaptchaTokenListener listener) {
        client.execute(androidx.constraintlayout.solver.StringHelpers.recaptchaAction(action))
                .addOnSuccessListener(token -> listener.onTokenReceived(token))
                .addOnFailureListener(new RecaptchaRefreshListener(listener));
    }

    public interface GetRecaptchaTokenListener {
        void onTokenReceived(String token);

        void onTokenFailed();
    }

    public interface ValidateTokenCallback {
        void onSuccess();

        void onError(int errorCode);

        void onCancel();
    }

    public interface RefreshRequestTokenCallback {
        void onSuccess();

        void onRefreshResult(boolean duplicateAccount);
    }
}
