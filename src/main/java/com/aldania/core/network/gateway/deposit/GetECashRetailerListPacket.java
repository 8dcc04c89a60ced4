/*
 * Lists the retailers that take cash deposits, using the shared session and no body. The reply is
 * parsed into an ECashRetailersResponse through createGdcGatewayResponse.
 */
package com.aldania.core.network.gateway.deposit;

import com.aldania.core.data.gateway.ECashRetailersResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Lists the retailers that take cash deposits.
 */
public class GetECashRetailerListPacket extends GatewayBasePacket
{
    public GetECashRetailerListPacket()
    {
        super(SessionManager.instance);
        m_uri = "moneymovement/v1/ecash/retailers";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, ECashRetailersResponse.class));
    }
}
