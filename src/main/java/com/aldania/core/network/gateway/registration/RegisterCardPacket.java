/*
 * Builds the card registration body by optionally copying a risk override from the stored sign-up
 * response and adding the device fingerprint, then serializes it for the register endpoint; the
 * reply is parsed as a RegisterCardOOWResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class RegisterCardPacket extends RegistrationV2BasePacket
{
    public RegisterCardPacket(RegisterCardRequest request)
    {
        String riskOverride = RegistrationV2Manager.getInstance().signUpResponse.riskoverride;

        // The override is copied only when the sign-up was flagged issuperfunnelperso and the
        // value is non-empty; otherwise the caller's riskoverride is left as it was.
        if (RegistrationV2Manager.getInstance().signUpResponse.issuperfunnelperso
                && !LptUtil.isNullOrEmpty(riskOverride))
            request.riskoverride = riskOverride;

        // Both fields are set on the caller's request object before serialization, because the
        // JSON body is fixed at that point.
        request.devicefingerprint = LptUtil.getDeviceFingerprint(CoreServices.instance.application);

        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = "onboard/v1/registration/register";
    }

    @Override
    public synchronized void setResponse(String response)
    {
        super.setResponse(response);
        RegisterCardOOWResponse registerResponse = createGdcGatewayResponse(response, RegisterCardOOWResponse.class);
        setGdcResponse(registerResponse);
    }


}
