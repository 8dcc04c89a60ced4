/*
 * Continues opening a web page after a request-token result. On success it enqueues a web
 * transition token request, and a response listener carries the same activity, email, device and
 * reCAPTCHA context forward. On failure it opens the web page at once without a transition token,
 * using that same context.
 */
package com.aldania.core.managers;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.network.gateway.registration.CreateWebTransitionTokenPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

public final class WebTransitionTokenListener implements GatewayAPIManager.RequestTokenListener {
    /**
     * Stored only to be handed on, unchanged, to the response listener or to openWebPage.
     */
    public final GatewayAPIManager gateway;
    public final BaseActivity activity;
    public final String email;
    public final boolean rememberDevice;
    public final String deviceId;
    public final RecaptchaArgs recaptchaArgs;

    @Override
    public final void onTokenResult(RequestTokenPacket packet) {
        if (LptUtil.isSuccess(packet.getGdcGatewayResponse())) {
            // request a web transition token once the request token is in place
            CreateWebTransitionTokenPacket tokenPacket = new CreateWebTransitionTokenPacket();
            // The same packet object is given to the queue and to the listener, so the listener
            // can read the response on that packet.
            CoreServices.instance.networkProvider.enqueue(tokenPacket,
                    new WebTransitionTokenResponseListener(gateway, tokenPacket, activity,
                            email, rememberDevice, deviceId, recaptchaArgs));
        } else {
            // Fallback path: the page opens even though no transition token was requested.
            GatewayAPIManager.openWebPage(activity, rememberDevice, email, deviceId, recaptchaArgs);
        }
    }

    /**
     * The parameter order here differs from the argument order of
     * WebTransitionTokenResponseListener and openWebPage, so callers must follow this signature.
     */
    public WebTransitionTokenListener(BaseActivity activity, GatewayAPIManager gateway,
                                      RecaptchaArgs recaptchaArgs, String email, String deviceId,
                                      boolean rememberDevice) {
        this.gateway = gateway;
        this.activity = activity;
        this.email = email;
        this.rememberDevice = rememberDevice;
        this.deviceId = deviceId;
        this.recaptchaArgs = recaptchaArgs;
    }
}
