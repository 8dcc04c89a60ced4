/*
 * Requests interstitial content for an account over HTTP GET as a version-3 packet, and the query
 * always carries type=1. The reply is parsed with Gson into the interstitial response type and
 * stored.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gateway.GetInterstitialResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class GetInterstitialPacket extends GdcPacket
{
    public GetInterstitialPacket(SessionManager session, String accountId) {
        super(session);
        // Unlike GetBalanceInfoPacket, the URI goes into the inherited m_uri field rather than
        // into a getUri override.
        m_uri = "Account/Interstitial?accountId=" + accountId + "&type=1" ;
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        GetInterstitialResponse response = mGson.fromJson(responseString, GetInterstitialResponse.class);
        this.setGdcResponse(response);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }

}
