/*
 * Asks the gateway whether the current account is on the TSYS platform. The session comes from
 * SessionManager.instance rather than a parameter, no body is sent, and the reply is parsed into a
 * CheckIsTSYSAccountResponse.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gdc.CheckIsTSYSAccountResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Asks whether the account is served by the TSYS platform.
 */
public class CheckIsTSYSAccountPacket extends GatewayBasePacket
{
    public CheckIsTSYSAccountPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/account/tsys";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, CheckIsTSYSAccountResponse.class));
    }
}
