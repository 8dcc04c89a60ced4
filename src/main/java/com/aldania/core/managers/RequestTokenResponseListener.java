/*
 * On success it writes the request token, the reCAPTCHA action and, for most identifiers, the
 * session token and cipher into SessionManager.instance, then calls the listener. On 401 with
 * allowRetry set it asks for a new device token, and RequestTokenRetryListener resends with
 * retries off. The fields keep everything that resend needs, because it runs later from a
 * callback.
 */
package com.aldania.core.managers;

import android.content.Context;

import com.bumptech.glide.IntEnums;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SessionObjectFields;
import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.auth.DeviceTokenPacket;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

import tracking.AppIdentifiers;

/**
 * Handles the request-token response. A 401 may trigger one device-token refresh and a resend;
 * every other path hands the packet to the listener.
 */
final class RequestTokenResponseListener implements ILptNetworkListener {
    public final GatewayAPIManager manager;
    public final RequestTokenPacket requestPacket;
    public final RecaptchaArgs args;
    public final GatewayAPIManager.RequestTokenListener listener;
    /**
     * True only on the first send; the resend passes false, so at most one retry happens.
     */
    public final boolean allowRetry;
    public final Context context;

    public RequestTokenResponseListener(GatewayAPIManager manager, RequestTokenPacket requestPacket, RecaptchaArgs args,
            GatewayAPIManager.RequestTokenListener listener, boolean allowRetry, Context context) {
        this.manager = manager;
        this.requestPacket = requestPacket;
        this.args = args;
        this.listener = listener;
        this.allowRetry = allowRetry;
        this.context = context;
    }

    @Override
    public final void onNetworkResponse(int errorResId, NetworkPacket packet) {
        // The result comes from the request packet this listener holds; neither errorResId nor the
        // packet argument is read.
        RequestTokenPacket.RequestTokenResponse response = this.requestPacket.getGdcGatewayResponse();
        if (LptUtil.isSuccess(response)) {
            SessionManager sessionManager = SessionManager.instance;
            // Stored on success even when the session object below is skipped or missing.
            sessionManager.requestToken = response.requesttoken;
            int apiIdentifier = this.args.type;
            // An api identifier of 0 leaves no recaptcha action.
            sessionManager.recaptchaAction = apiIdentifier == 0 ? null : androidx.constraintlayout.solver.StringHelpers.recaptchaAction(apiIdentifier);
            // For ordinals 3, 4 and 6 the existing session token and cipher stay as they were.
            int ordinal = IntEnums.ordinal(this.args.type);
            // the session object is not stored for these API identifiers
            if (ordinal != 3 && ordinal != 4 && ordinal != 6) {
                SessionResponse sr = this.requestPacket.getSessionResponse();
                // A failed session response, or one with no session object, leaves the previous
                // session token and cipher while the request token is still updated.
                if (LptUtil.isSuccess(sr)) {
                    SessionObjectFields sessionObject = sr.SessionObject;
                    if (sessionObject != null) {
                        sessionManager.sessionToken = sessionObject.SessionToken;
                        sessionManager.sessionEncryptionKey = sessionObject.SessionCipher;
                        // The session token, cipher and algorithm name are set together, only when
                        // a session object is present.
                        sessionManager.encryptionType = "AES256";
                    }
                }
            }

            // Called after SessionManager is updated, so the listener can read the new tokens.
            this.listener.onTokenResult(this.requestPacket);
        } else if (GdcResponse.findErrorCode(response, 401)) {
            if (!this.allowRetry) {
                // With retries off, the 401 packet goes straight to the listener as a failure.
                this.listener.onTokenResult(this.requestPacket);
                return;
            }

            RequestTokenRetryListener callback = new RequestTokenRetryListener(this);
            // A fresh device token is requested with this device id and key; the retry listener
            // gets the outcome and either resends or reports the original packet.
            DeviceTokenPacket deviceTokenPacket = new DeviceTokenPacket(CoreServices.instance.deviceId, AppIdentifiers.utilityKey);
            CoreServices.instance.networkProvider.enqueue(deviceTokenPacket,
                    new DeviceTokenResponseListener(this.manager, deviceTokenPacket, this.context, callback));
        } else {
            // Other failures also pass the packet on, so listeners must check success themselves.
            this.listener.onTokenResult(this.requestPacket);
        }

    }
}
