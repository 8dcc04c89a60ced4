/*
 * Skips the code-verification step: the SkipMFACodeVerificationRequest is serialized as the body
 * for the MFA skip URI, whose mixed case is kept as written, and the reply is parsed as a plain
 * GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.SkipMFACodeVerificationRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;

/**
 * Skips the code verification of registration.
 */
public class SkipMFACodeVerificationPacket extends RegistrationV2BasePacket
{
    public SkipMFACodeVerificationPacket(SkipMFACodeVerificationRequest request)
    {
        setRequestString(mGson.toJson(request));
        m_uri = "onboard/v1/registration/MFA/Skip";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
