/*
 * Builds a version 3 POST to Account/RedeemReward whose JSON body carries the account key as an
 * integer. The reply is decoded into a plain GdcResponse and handed to the base through
 * setGdcResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class RedeemRewardPacket extends GdcPacket {
    private GdcResponse mResponse;

    public class RedeemRewardRequest {
        public int AccountKey;
    }

    public RedeemRewardPacket(SessionManager sessionManager, String accountKey) {
        super(sessionManager);

        // create json
        RedeemRewardRequest request = new RedeemRewardRequest();
        // A null or empty key becomes 0, and "123" becomes {"AccountKey":123}. Any other text must
        // parse as an int, or Integer.valueOf throws NumberFormatException and the constructor
        // fails.
        request.AccountKey = LptUtil.isNullOrEmpty(accountKey) ? 0 : Integer.valueOf(accountKey);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mResponse = mGson.fromJson(response, GdcResponse   .class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return "Account/RedeemReward";
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }
}
