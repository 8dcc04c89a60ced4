/*
 * Posts a refer-a-friend prefetch request serialized with the session's Gson and parses the reply
 * into a ReferAFriendContentResponse that is kept in a field and handed to setGdcResponse.
 */
package com.aldania.core.network.gateway.referafriend;

import com.aldania.core.data.gateway.ReferAFriendContentResponse;
import com.aldania.core.data.gateway.ReferAFriendRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ReferAFriendPacket extends GatewayBasePacket
{
    ReferAFriendContentResponse referAFriendContentResponse;
    public ReferAFriendPacket(ReferAFriendRequest request)
    {
        super(SessionManager.instance);
        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = "auth/v1/profile/referral/prefetch";
    }

    /**
     * Synchronized so that storing the parsed content and publishing it through setGdcResponse
     * happen together relative to other synchronized calls on this packet.
     */
    @Override
    public synchronized void setResponse(String response)
    {
        super.setResponse(response);
        referAFriendContentResponse = createGdcGatewayResponse(response, ReferAFriendContentResponse.class);
        setGdcResponse(referAFriendContentResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_POST;
    }
}
