/*
 * Leaves a message for the agents: the caller's ConversationLeaveMessageRequest becomes the JSON
 * body, and the reply is read as a generic GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.conversation;

import com.aldania.core.data.gateway.ConversationLeaveMessageRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Leaves a message for the agents when no one is available.
 */
public class ConversationLeaveMessagePacket extends GatewayBasePacket
{
    public ConversationLeaveMessagePacket(ConversationLeaveMessageRequest request)
    {
        super(SessionManager.instance);
        // The body is fixed at construction, so the request must already carry its final values
        // when the packet is made.
        setRequestString(mGson.toJson(request));
        m_uri = "20022/communication/conversation/message";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
