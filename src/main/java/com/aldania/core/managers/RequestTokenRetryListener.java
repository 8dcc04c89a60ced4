/*
 * Retries a session-token request once a device token is available. A non-null token resends
 * through sendRequestToken with allowRetry false, so the resent request is not marked for retry
 * again. A null token passes the original packet straight to the caller's listener.
 */
package com.aldania.core.managers;

final class RequestTokenRetryListener implements GatewayTokenManager.TokenListener {
    public final RequestTokenResponseListener parent;

    @Override
    public final void onTokenReceived(String deviceToken) {
        if (deviceToken != null) {
            this.parent.manager.sendRequestToken(this.parent.context, deviceToken, this.parent.args, false, this.parent.listener);
        } else {
            this.parent.listener.onTokenResult(this.parent.requestPacket);
        }

    }

    public RequestTokenRetryListener(RequestTokenResponseListener parent) {
        this.parent = parent;
    }
}
