/*
 * Requests a single sign-on token for the cardless access web page. It sends no body, uses the
 * shared session, and reads the reply as a generic GdcGatewayResponse with no token-specific type.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Reads a single sign-on token for the cardless access web page.
 */
public class GetAccountSSOTokenPacket extends GatewayBasePacket
{
    public GetAccountSSOTokenPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/account/ssotoken";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
