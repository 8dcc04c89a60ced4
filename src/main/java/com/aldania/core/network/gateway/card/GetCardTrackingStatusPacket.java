/*
 * Reads the shipping status of the mailed card for the shared session, sending no body. The reply
 * is parsed into a GetCardTrackingStatusResponse through createGdcGatewayResponse.
 */
package com.aldania.core.network.gateway.card;

import com.aldania.core.data.gateway.GetCardTrackingStatusResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Reads the shipping status of the mailed card.
 */
public class GetCardTrackingStatusPacket extends GatewayBasePacket
{
    public GetCardTrackingStatusPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/account/card/tracking";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GetCardTrackingStatusResponse.class));
    }
}
