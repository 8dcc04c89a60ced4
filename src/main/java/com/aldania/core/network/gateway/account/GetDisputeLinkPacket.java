/*
 * Fetches the link of the transaction dispute web page using the shared session and no request
 * body. The reply is parsed into a GetDisputeLinkResponse through createGdcGatewayResponse.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gateway.GetDisputeLinkResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Reads the link of the transaction dispute web page.
 */
public class GetDisputeLinkPacket extends GatewayBasePacket
{
    public GetDisputeLinkPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/account/dispute/link";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GetDisputeLinkResponse.class));
    }
}
