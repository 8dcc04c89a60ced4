/*
 * Sends a caller-built request that validates the SSN and signs the W-9, and wraps the gateway
 * reply in a GdcGatewayResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.ValidateSSNAndSignW9Request;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Validates the SSN and signs the W-9 form.
 */
public class ValidateSSNAndSignW9Packet extends GatewayBasePacket
{
    public ValidateSSNAndSignW9Packet(ValidateSSNAndSignW9Request request)
    {
        super(SessionManager.instance);
        // The whole request object is serialised here, so it must be fully filled in before the
        // packet is built.
        setRequestString(mGson.toJson(request));
        m_uri = "account/v2/w9/sign";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
