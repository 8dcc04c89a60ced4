/*
 * Links the outside bank accounts the user picked for ACH pulls. A caller-built request is
 * serialised to JSON, and the gateway reply is wrapped in a GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHPullLinkAccountsRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Links the outside bank accounts chosen in the ACH pull web page.
 */
public class ACHPullLinkAccountsPacket extends GatewayBasePacket
{
    public ACHPullLinkAccountsPacket(ACHPullLinkAccountsRequest request)
    {
        super(SessionManager.instance);
        // The request is serialised once, here. It must be complete before construction, and later
        // edits to it are not sent.
        setRequestString(mGson.toJson(request));
        m_uri = "moneymovement/v1/ach/linkaccounts";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
