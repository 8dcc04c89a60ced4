/*
 * Accepts the offered account upgrade with a request that has a path but no body, is forced to
 * POST, and is read back as a generic GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Accepts the offered account upgrade.
 */
public class UpgradeAcceptPacket extends GatewayBasePacket
{
    public UpgradeAcceptPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/account/upgrade/accept";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }

    @Override
    public int getHttpMethod()
    {
        // Overrides the superclass method so that the call goes out as a POST even though no body
        // is set.
        return HTTP_POST;
    }
}
