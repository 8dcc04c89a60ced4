/*
 * Posts the serialized request to the gateway's ACH status path and parses the reply into a
 * generic GdcGatewayResponse when setResponse runs.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gateway.ACHPullUpdateStatusRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Updates the status of an ACH pull transfer.
 */
public class ACHPullUpdateStatusPacket extends GatewayBasePacket
{
    public ACHPullUpdateStatusPacket(SessionManager session, ACHPullUpdateStatusRequest request)
    {
        super(session);
        setRequestString(mGson.toJson(request));
        m_uri = "moneymovement/v1/ach/transfer/status";
    }

    @Override
    public void setResponse(String response)
    {
        // The base class receives the raw string before the parsed response is stored.
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
