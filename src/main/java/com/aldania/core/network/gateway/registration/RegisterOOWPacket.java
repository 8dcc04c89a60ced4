/*
 * Submits the identity-question answers: the constructor serializes the RegisterOOWRequest with
 * Gson as the body and sets the OOW register URI, and setResponse parses the reply into a
 * RegisterCardOOWResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gateway.RegisterOOWRequest;
import com.aldania.core.managers.SessionManager;

/**
 * Sends the answers to the identity questions of registration.
 */
public class RegisterOOWPacket extends RegistrationV2BasePacket
{
    public RegisterOOWPacket(RegisterOOWRequest request)
    {
        setRequestString(mGson.toJson(request));
        m_uri = "onboard/v1/registration/register/oow";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, RegisterCardOOWResponse.class));
    }
}
