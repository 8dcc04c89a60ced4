/*
 * Registers a prospect like RegisterCardPacket, but copies the sign-up risk override whenever it
 * is non-empty, without the issuperfunnelperso check, then adds the device fingerprint and
 * serializes the request for the prospect endpoint.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gateway.RegisterProspectRequest;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class RegisterProspectPacket extends RegistrationV2BasePacket{
    public RegisterProspectPacket(RegisterProspectRequest request){
        String riskOverride = RegistrationV2Manager.getInstance().signUpResponse.riskoverride;
        // A null or empty override leaves the caller's riskoverride untouched.
        if (!LptUtil.isNullOrEmpty(riskOverride)) {
            request.riskoverride = riskOverride;
        }
        request.devicefingerprint = LptUtil.getDeviceFingerprint(CoreServices.instance.application);
        // Serialization comes after both mutations so they are in the body; the caller's request
        // object is modified in place.
        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = "onboard/v1/registration/register/prospect";
    }

    @Override
    public synchronized void setResponse(String response) {
        super.setResponse(response);
        RegisterCardOOWResponse registerResponse = createGdcGatewayResponse(
                response, RegisterCardOOWResponse.class
        );
        setGdcResponse(registerResponse);
    }
}
