/*
 * Queries the replacement status for one account with a GET to Card/ReplaceCardStatus, carrying
 * the account key in the query string and sending no body. The reply is parsed into a
 * CheckCardReplaceStatusResponse, which is held in mResponse.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gateway.CheckCardReplaceStatusResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class CheckCardReplaceStatusPacket extends GdcPacket
{
    String mUri = "Card/ReplaceCardStatus?accountkey=%s";

    private CheckCardReplaceStatusResponse mResponse;

    public CheckCardReplaceStatusPacket(String accountKey) {
        super(SessionManager.instance);
        // The template is formatted once here, so the key is fixed for the life of the packet. A
        // null key becomes the text "null" in the query.
        mUri = String.format(mUri, accountKey);
    }

    @Override
    public synchronized String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        mResponse = mGson.fromJson(responseString, CheckCardReplaceStatusResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public GdcResponse getGdcResponse() {
        return mResponse;
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }
}
