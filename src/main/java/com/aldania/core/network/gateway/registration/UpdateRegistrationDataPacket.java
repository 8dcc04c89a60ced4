/*
 * Updates registration data: the RegisterCardRequest is serialized as the body for the update URI,
 * and the reply is parsed into RegisterCardOOWResponse, the same reply type the OOW register
 * packet uses.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.managers.SessionManager;

/**
 * Updates the registration data entered so far.
 */
public class UpdateRegistrationDataPacket extends RegistrationV2BasePacket
{
    public UpdateRegistrationDataPacket(RegisterCardRequest request)
    {
        setRequestString(mGson.toJson(request));
        m_uri = "onboard/v1/registration/update";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, RegisterCardOOWResponse.class));
    }
}
