/*
 * Ends an agent chat by serialising a caller-built EndConversationRequest as the body, and wraps
 * the reply in a generic GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.conversation;

import com.aldania.core.data.gateway.EndConversationRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Ends an agent chat conversation.
 */
public class ConversationEndPacket extends GatewayBasePacket
{
    public ConversationEndPacket(EndConversationRequest request)
    {
        super(SessionManager.instance);
        // The body is fixed at construction, so the request must already carry its final values
        // when the packet is made.
        setRequestString(mGson.toJson(request));
        m_uri = "20022/communication/conversation/end";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
