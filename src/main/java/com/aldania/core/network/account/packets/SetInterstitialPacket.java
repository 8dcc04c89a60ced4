/*
 * Saves the user's choice on an interstitial offer by sending the account id and subscription as a
 * JSON body. Unlike the other GdcPacket requests in this package except GetQuickBalancePacket, it
 * reports itself as a version 3 packet.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Saves the choice made on an interstitial offer.
 */
public class SetInterstitialPacket extends GdcPacket
{
    public SetInterstitialPacket(SessionManager session, String accountId, String subscription)
    {
        super(session);
        // The body is serialised once, here. No Request object is kept, so nothing changed after
        // construction is sent.
        setRequestString(mGson.toJson(new Request(accountId, subscription)));
        m_uri = "Account/Interstitial";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }

    @Override
    public boolean isVersion3Packet()
    {
        // Overrides the superclass answer. GetQuickBalancePacket returns true here as well.
        return true;
    }

    public static class Request
    {
        public String AccountId;
        public String Subscription;

        public Request(String accountId, String subscription)
        {
            AccountId = accountId;
            Subscription = subscription;
        }
    }
}
