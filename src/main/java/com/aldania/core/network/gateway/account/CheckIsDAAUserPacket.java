package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gdc.CheckIsDAAUserResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Asks whether the user is a DAA user and reads the product key and membership group.
 */
public class CheckIsDAAUserPacket extends GatewayBasePacket
{
    public CheckIsDAAUserPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/account/daa";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, CheckIsDAAUserResponse.class));
    }
}
