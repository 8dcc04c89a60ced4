package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHInitiateResponse;
import com.aldania.core.data.gateway.ACHPullTransferRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ACHPullTransferPacket extends GatewayBasePacket {

    public ACHPullTransferPacket(SessionManager sessionManager, ACHPullTransferRequest request) {
        super(sessionManager);
        m_uri = "moneymovement/v1/ach/transfer";
        // The request is serialized now, so changes to it after construction are not sent.
        setRequestString(mGson.toJson(request));
    }

    @Override
    public synchronized void setResponse(String jsonResponse)
    {
        super.setResponse(jsonResponse);
        // The base class handles the raw response first; the body is then parsed as an
        // ACHInitiateResponse (whether the transfer went through or the bank must be linked again).
        setGdcResponse(createGdcGatewayResponse(jsonResponse, ACHInitiateResponse.class));
    }
}
