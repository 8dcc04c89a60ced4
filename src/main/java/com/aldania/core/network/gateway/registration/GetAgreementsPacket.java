/*
 * Fetches the agreements to accept during registration: only the agreements URI is set, with no
 * request body, and the reply is parsed into a GetAgreementsResponse stored as the packet's
 * response.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.GetAgreementsResponse;
import com.aldania.core.managers.SessionManager;

/**
 * Reads the agreements to accept during registration.
 */
public class GetAgreementsPacket extends RegistrationV2BasePacket
{
    public GetAgreementsPacket()
    {
        m_uri = "onboard/v1/registration/agreements";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GetAgreementsResponse.class));
    }
}
