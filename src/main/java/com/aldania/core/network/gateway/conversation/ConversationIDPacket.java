/*
 * Starts a conversation for one scgID: the packet uses the shared SessionManager instance, POSTs
 * to a URI made from the scgID and the conversation-start path, and stores the parsed
 * ConversationIdResponse as its gateway response.
 */
package com.aldania.core.network.gateway.conversation;

import androidx.constraintlayout.solver.StringHelpers;

import com.aldania.core.data.gateway.ConversationIdResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ConversationIDPacket extends GatewayBasePacket
{
    private ConversationIdResponse mGdcGatewayResponse;

    /**
     * constructor
     */
    public ConversationIDPacket(String scgID)
    {
        super(SessionManager.instance);
        // scgID leads the path, so unlike the other packets here this URI has no account/v2
        // prefix.
        m_uri = StringHelpers.concat(scgID, "/communication/conversation/start");
    }

    @Override
    public void setResponse(String strResponse)
    {
        super.setResponse(strResponse);

        mGdcGatewayResponse = createGdcGatewayResponse(strResponse, ConversationIdResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_POST;
    }
}
