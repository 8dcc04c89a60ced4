/*
 * Serves three ways of delivering a request-token result with one listener class; an integer mode,
 * set at construction, picks the way. Each mode expects a payload of a different type and posts
 * the work to the activity's UI thread.
 */
package com.aldania.core.managers;

import android.content.Intent;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;

import app.flow.RecaptchaIntentRunnable;
import app.flow.ValidateTokenRunnable;

public final class TokenCallbackDispatcher implements GatewayAPIManager.RequestTokenListener {
    public final int mode;
    public final BaseActivity activity;
    public final Object payload;

    @Override
    public final void onTokenResult(RequestTokenPacket packet) {
        // Modes 0 and 1 both treat the payload as a ValidateTokenCallback and pass the mode number
        // on to ValidateTokenRunnable. Any other value, for example 2, treats the payload as an
        // Intent. A payload of the wrong type throws ClassCastException only when the result
        // arrives.
        switch (mode) {
            case 0:
                RecaptchaManager.ValidateTokenCallback validateCallback = (RecaptchaManager.ValidateTokenCallback) payload;
                activity.runOnUiThread(new ValidateTokenRunnable(packet, validateCallback, 0));
                break;
            case 1:
                RecaptchaManager.ValidateTokenCallback callback = (RecaptchaManager.ValidateTokenCallback) payload;
                activity.runOnUiThread(new ValidateTokenRunnable(packet, callback, 1));
                break;
            default:
                Intent intent = (Intent) payload;
                activity.runOnUiThread(new RecaptchaIntentRunnable(intent, activity, packet));
        }
    }

    public TokenCallbackDispatcher(BaseActivity activity, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }
}
