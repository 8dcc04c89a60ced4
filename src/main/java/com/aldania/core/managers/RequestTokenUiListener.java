/*
 * Passes a request-token result to the UI thread by running RecaptchaValidateRunnable with the
 * activity, source, target and retry flag given at construction.
 */
package com.aldania.core.managers;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;

import app.flow.RecaptchaValidateRunnable;

public final class RequestTokenUiListener implements GatewayAPIManager.RequestTokenListener {
    public final BaseActivity activity;
    public final boolean retry;
    public final String source;
    public final String target;

    @Override
    public final void onTokenResult(RequestTokenPacket packet) {
        // runOnUiThread runs the runnable at once if called on the UI thread; otherwise it posts
        // it to that thread.
        activity.runOnUiThread(new RecaptchaValidateRunnable(activity, packet, source, target, retry));
    }

    public RequestTokenUiListener(BaseActivity activity, String source, String target, boolean retry) {
        this.activity = activity;
        this.retry = retry;
        this.source = source;
        this.target = target;
    }
}
