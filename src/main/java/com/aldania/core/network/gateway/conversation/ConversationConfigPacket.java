/*
 * Fetches the agent chat configuration with a body-less request on the shared session. The reply
 * is parsed into a ConversationConfigResponse through createGdcGatewayResponse.
 */
package com.aldania.core.network.gateway.conversation;

import com.aldania.core.data.gateway.ConversationConfigResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Reads the agent chat configuration.
 */
public class ConversationConfigPacket extends GatewayBasePacket
{
    public ConversationConfigPacket()
    {
        super(SessionManager.instance);
        m_uri = "20022/communication/conversation/config";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, ConversationConfigResponse.class));
    }
}
