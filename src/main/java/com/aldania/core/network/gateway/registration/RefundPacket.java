/*
 * Requests a refund during registration: the constructor serializes the RefundRequest with Gson as
 * the body and sets the refund URI, and setResponse parses the reply as a plain
 * GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.RefundRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;

/**
 * Asks for a refund of the card balance during registration.
 */
public class RefundPacket extends RegistrationV2BasePacket
{
    public RefundPacket(RefundRequest request)
    {
        setRequestString(mGson.toJson(request));
        m_uri = "onboard/v1/registration/refund";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
