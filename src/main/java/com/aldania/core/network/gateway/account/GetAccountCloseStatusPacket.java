/*
 * Reads the status of an account closure request for the given session, and parses the reply
 * through createGdcGatewayResponse into an AccountCloseStatusResponse.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gdc.AccountCloseStatusResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Reads the status of an account closure request.
 */
public class GetAccountCloseStatusPacket extends GatewayBasePacket
{
    public GetAccountCloseStatusPacket(SessionManager session)
    {
        // Takes the session as a parameter, whereas several gateway packets in this document use
        // SessionManager.instance directly.
        super(session);
        m_uri = "account/v2/account/close/status";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, AccountCloseStatusResponse.class));
    }
}
