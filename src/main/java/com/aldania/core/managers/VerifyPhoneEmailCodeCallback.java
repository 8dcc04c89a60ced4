/*
 * After a phone or email code is verified, saves the gateway access token to the session and
 * passes the inner login-validate response and the remember-device choice to the user data
 * manager's onLoginValidated.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.network.gateway.auth.VerifyPhoneEmailVerificationCodePacket;
import com.aldania.core.service.CoreServices;

final class VerifyPhoneEmailCodeCallback extends DataManager.SuccessCallback {
    public final VerifyPhoneEmailVerificationCodePacket packet;
    public final boolean rememberDevice;

    public VerifyPhoneEmailCodeCallback(VerifyPhoneEmailVerificationCodePacket packet, boolean rememberDevice) {
        this.packet = packet;
        this.rememberDevice = rememberDevice;
    }

    @Override
    public final boolean isSuccessful(GdcResponse gdcResponse) {
        // Reads from the stored packet, not the gdcResponse argument, because the access token and
        // the inner response sit on the packet's gateway response.
        SessionManager.instance.accessToken = this.packet.getGdcGatewayResponse().accesstoken;
        CoreServices.getUserDataManager().onLoginValidated((LoginValidateResponse)this.packet.getGdcGatewayResponse().mFlexResponse, this.rememberDevice);
        return true;
    }
}
