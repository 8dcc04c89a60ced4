/*
 * First step of the prospect SSN/DOB check, run once the stored device token is read. A non-empty
 * token is sent as the OTP token of a session-token request with API identifier 8, and
 * ProspectSessionTokenListener continues from there. A null or empty token ends the chain by
 * notifying the original listener with 155 and no response.
 */
package com.aldania.core.managers;

import android.app.Application;

import com.aldania.core.LooptApplication;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.gateway.registration.ValidateProspectSSNDOBPacket;
import com.aldania.core.util.LptUtil;

final class ProspectDeviceTokenListener implements GatewayTokenManager.TokenListener {
    /**
     * Both managers come from validateProspectSsnDob: outer is the instance the call ran on and
     * manager is getInstance(). Notifications go through outer, and the session request goes
     * through manager.
     */
    public final GatewayAPIManager outer;
    public final GatewayAPIManager manager;
    public final Application application;
    /**
     * Kept only so ProspectSessionTokenListener can build the validation packet after the session
     * token arrives.
     */
    public final ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBRequest request;
    public final ILptServiceListener listener;

    public ProspectDeviceTokenListener(GatewayAPIManager outer, GatewayAPIManager manager, LooptApplication application,
            ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBRequest request, ILptServiceListener listener) {
        this.outer = outer;
        this.manager = manager;
        this.application = application;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void onTokenReceived(String deviceToken) {
        if (!LptUtil.isNullOrEmpty(deviceToken)) {
            ProspectSessionTokenListener listener = new ProspectSessionTokenListener(this);
            this.manager.requestSessionToken(this.application, deviceToken, 8, listener);
        } else {
            this.outer.notifyListener(this.listener, 155, null);
        }

    }
}
