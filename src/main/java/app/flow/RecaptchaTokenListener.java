/*
 * Receives the gateway token and chooses how to continue to the web step. A non-empty token is
 * exchanged for a session token through gatewayTokenManager, and a WebTransitionTokenListener
 * built from the same arguments receives the result. A null or empty token skips that request and
 * opens the web page directly through the static GatewayAPIManager.openWebPage.
 */
package app.flow;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.GatewayTokenManager;
import com.aldania.core.managers.WebTransitionTokenListener;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

public final class RecaptchaTokenListener implements GatewayTokenManager.TokenListener {

    public final RecaptchaArgs recaptchaArgs;
    public final GatewayAPIManager gatewayManager;
    /**
     * Used only to request the session token; gatewayManager is instead handed to the
     * WebTransitionTokenListener.
     */
    public final GatewayAPIManager gatewayTokenManager;
    public final BaseActivity activity;
    public final String recaptchaToken;
    public final String emptyString;
    public final boolean allowRetry;

    public RecaptchaTokenListener(GatewayAPIManager gatewayManager, GatewayAPIManager gatewayTokenManager,
                                  BaseActivity activity, String recaptchaToken,
                                  boolean allowRetry, RecaptchaArgs recaptchaArgs) {
        this.gatewayManager = gatewayManager;
        this.gatewayTokenManager = gatewayTokenManager;
        this.activity = activity;
        this.recaptchaToken = recaptchaToken;
        this.allowRetry = allowRetry;
        this.emptyString = "";
        this.recaptchaArgs = recaptchaArgs;
    }

    @Override
    public void onTokenReceived(String token) {
        if (!LptUtil.isNullOrEmpty(token)) {
            WebTransitionTokenListener tokenListener = new WebTransitionTokenListener(
                    activity, gatewayManager, recaptchaArgs, recaptchaToken, emptyString, allowRetry);
            // The token and request type 7 go only to the session request, while the activity,
            // recaptchaToken and allowRetry reach both paths.
            gatewayTokenManager.requestSessionToken(activity, token, 7, tokenListener);
        } else {
            GatewayAPIManager.openWebPage(activity, allowRetry, recaptchaToken, emptyString, recaptchaArgs);
        }
    }
}
