/*
 * Handles three unrelated asynchronous results with one object: a request-token result, a network
 * response, and a failed task. The creator passes a single untyped callback, and each handler
 * casts it to the type that handler needs: a refresh-token callback, a deposit-event packet, or a
 * reCAPTCHA token listener. An instance is therefore only usable through the one handler that
 * matches what it was built with.
 */
package com.aldania.core.managers;

import com.google.android.gms.tasks.OnFailureListener;
import com.aldania.core.data.gdc.AnalyticsPropertyResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.account.packets.DDEventCheckDataPushPacket;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;

public final class RecaptchaRefreshListener implements GatewayAPIManager.RequestTokenListener, ILptNetworkListener, OnFailureListener {
    /**
     * Each handler casts this to its own type, so if a handler other than the one matching the
     * stored object runs, it throws ClassCastException.
     */
    public final Object callback;

    @Override
    public final void onTokenResult(RequestTokenPacket packet) {
        RecaptchaManager.RefreshRequestTokenCallback refreshRequestTokenCallback = (RecaptchaManager.RefreshRequestTokenCallback) callback;
        // On success this reports plain success; otherwise it reports whether the failed packet is
        // a duplicate-account error.
        if (LptUtil.isSuccess(packet.getGdcGatewayResponse())) {
            refreshRequestTokenCallback.onSuccess();
        } else {
            refreshRequestTokenCallback.onRefreshResult(RecaptchaManager.isDuplicateAccountError(packet));
        }
    }

    @Override
    public final void onNetworkResponse(int flag, NetworkPacket networkPacket) {
        DDEventCheckDataPushPacket packet = (DDEventCheckDataPushPacket) callback;
        // Reads the response from the packet stored in callback; the flag and networkPacket
        // arguments are not read.
        AnalyticsPropertyResponse response = (AnalyticsPropertyResponse) packet.getGdcResponse();
        if (LptUtil.isSuccess(response)) {
            if (response.hasDirectDeposit != null) {
                // Sets the user property only when the server sent a value, passing the raw string
                // through unchanged.
                MetricsFirebase.getInstance().firebaseAnalytics.setUserProperty("hasDirectDeposit", response.hasDirectDeposit);
            }
            // Calling equalsIgnoreCase on the literal gives false for null, so the event is logged
            // only when both fields are "true", in any letter case.
            if ("true".equalsIgnoreCase(response.hasDirectDeposit) && "true".equalsIgnoreCase(response.DDEventPush)) {
                AppHelper.logEvent("DirectDepositTransaction", null);
            }
        }
    }

    @Override
    public final void onFailure(Exception e) {
        RecaptchaManager.GetRecaptchaTokenListener action = (RecaptchaManager.GetRecaptchaTokenListener) callback;
        e.getMessage();
        // Logs the exception first, then tells the listener that getting the token failed.
        AppHelper.logException("Get reCAPTCHA token failed", e);
        action.onTokenFailed();
    }

    public RecaptchaRefreshListener(Object callback) {
        this.callback = callback;
    }
}
