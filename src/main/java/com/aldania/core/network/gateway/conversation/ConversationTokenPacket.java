/*
 * Requests an agent chat access token with a body-less POST on the shared session, and parses the
 * reply into a ConversationTokenResponse.
 */
package com.aldania.core.network.gateway.conversation;

import com.aldania.core.data.gateway.ConversationTokenResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Asks for an agent chat access token.
 */
public class ConversationTokenPacket extends GatewayBasePacket
{
    public ConversationTokenPacket()
    {
        super(SessionManager.instance);
        m_uri = "20022/communication/conversation/token";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, ConversationTokenResponse.class));
    }

    @Override
    public int getHttpMethod()
    {
        // Overrides the superclass choice of HTTP method, so the token request goes out as a POST
        // with no body.
        return HTTP_POST;
    }
}
