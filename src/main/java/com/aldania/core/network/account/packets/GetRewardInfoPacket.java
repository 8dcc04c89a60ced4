/*
 * Requests reward information for one account ID over HTTP GET as a version-3 packet. The reply is
 * parsed with Gson and stored both in mResponse and as the packet's response, and a static
 * response cache is kept alongside.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcResponseCache;

public class GetRewardInfoPacket extends GdcPacket
{
    private String mAccountID;
    private GetRewardInfoResponse mResponse;

    public static final GdcResponseCache<GetRewardInfoResponse>
            cache = new GdcResponseCache<>(null);

    public GetRewardInfoPacket(SessionManager session, String accountID) {
        super(session);
        mAccountID = accountID;
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        mResponse = mGson.fromJson(responseString, GetRewardInfoResponse.class);
        this.setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_GET;
    }

    @Override
    public String getUri()
    {
        // The URI is built on each call from the ID saved by the constructor; for example, ID "A1"
        // gives "Account/RewardInfo/A1".
        return "Account/RewardInfo/" + mAccountID;
    }

    @Override
    public boolean isVersion3Packet()
    {
        return true;
    }

}
