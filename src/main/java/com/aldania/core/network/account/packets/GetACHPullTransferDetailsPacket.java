package com.aldania.core.network.account.packets;

import com.aldania.core.data.gateway.ACHPullTransferDetailsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public final class GetACHPullTransferDetailsPacket extends GatewayBasePacket
{
    public GetACHPullTransferDetailsPacket(SessionManager sessionManager)
    {
        super(sessionManager);
        // No request body is set; the response is parsed as ACHPullTransferDetailsResponse.
        m_uri = "moneymovement/v1/ach/transfer/details";
    }

    @Override
    public synchronized final void setResponse(String jsonResponse)
    {
        super.setResponse(jsonResponse);
        // Base handling runs before the typed response is stored.
        setGdcResponse((ACHPullTransferDetailsResponse) createGdcGatewayResponse(jsonResponse, ACHPullTransferDetailsResponse.class));
    }
}
