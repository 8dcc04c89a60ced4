/*
 * Opts the account out of overdraft protection by serialising the caller's UpdateOptOutRequest as
 * the body, and reads the reply as a generic GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.overdraft;

import com.aldania.core.data.gateway.UpdateOptOutRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Opts the account out of overdraft protection.
 */
public class OverdraftOptOutPacket extends GatewayBasePacket
{
    public OverdraftOptOutPacket(UpdateOptOutRequest request)
    {
        super(SessionManager.instance);
        // The request is serialised once, here, so edits made to it after construction are not
        // sent.
        setRequestString(mGson.toJson(request));
        m_uri = "account/v2/overdraft/optout";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
