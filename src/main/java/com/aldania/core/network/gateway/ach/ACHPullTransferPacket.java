package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHInitiateResponse;
import com.aldania.core.data.gateway.ACHPullTransferRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Pulls money in now from a linked account; the reply says whether the transfer went through
 * or the bank must be linked again.
 */
public class ACHPullTransferPacket extends GatewayBasePacket
{
    public ACHPullTransferPacket(SessionManager sessionManager, ACHPullTransferRequest request)
    {
        super(sessionManager);
        m_uri = "moneymovement/v1/ach/transfer";
        setRequestString(mGson.toJson(request));
    }

    @Override
    public synchronized void setResponse(String jsonResponse)
    {
        super.setResponse(jsonResponse);
        setGdcResponse(createGdcGatewayResponse(jsonResponse, ACHInitiateResponse.class));
    }
}
