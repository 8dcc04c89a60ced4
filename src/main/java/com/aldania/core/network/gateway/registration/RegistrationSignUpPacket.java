/*
 * Starts registration: the constructor turns the RegistrationSignUpRequest into the JSON body and
 * sets the signup URI, and setResponse hands the raw text to the base class, then parses it into a
 * RegistrationSignUpResponse stored via setGdcResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RegistrationSignUpRequest;
import com.aldania.core.data.gateway.RegistrationSignUpResponse;
import com.aldania.core.managers.SessionManager;

/**
 * Starts a registration with the card and contact details.
 */
public class RegistrationSignUpPacket extends RegistrationV2BasePacket
{
    public RegistrationSignUpPacket(RegistrationSignUpRequest request)
    {
        setRequestString(mGson.toJson(request));
        m_uri = "onboard/v1/registration/signup";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, RegistrationSignUpResponse.class));
    }
}
