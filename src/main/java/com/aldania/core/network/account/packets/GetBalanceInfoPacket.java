/*
 * Requests an account's balance information over HTTP GET as a version-3 packet, with the account
 * ID and request type placed in the query string when the packet is built. The JSON reply is
 * parsed with Gson and stored as the packet's response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.AccountBalanceInfoResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class GetBalanceInfoPacket extends GdcPacket
{
    String mUri;
    public GetBalanceInfoPacket(SessionManager session, String accountId, int requestType) {
        super(session);
        // Example: accountId "A1" and requestType 2 give "Account/Balance?accountId=A1&ptr=2".
        mUri = "Account/Balance?accountId=" + accountId + "&ptr=" + requestType;
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        AccountBalanceInfoResponse response = mGson.fromJson(responseString, AccountBalanceInfoResponse.class);
        this.setGdcResponse(response);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public String getUri() {
        return mUri;
    }
    @Override
    public boolean isVersion3Packet() {
        return true;
    }
}
