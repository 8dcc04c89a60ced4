/*
 * Sends a card replacement request as a Gson-serialized POST to Card/Replace. The reply is parsed
 * only into the generic GdcResponse, which is kept in mResponse and returned by getGdcResponse.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ReplaceCardRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class ReplaceCardPacket extends GdcPacket {
    String mUri = "Card/Replace";

    private GdcResponse mResponse;

    public ReplaceCardPacket(SessionManager sessionManager, ReplaceCardRequest request) {
        super(sessionManager);

        // Unlike the activation and PIN packets, this packet encrypts no field, so the request
        // goes out exactly as given.
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        mResponse = mGson.fromJson(responseString, GdcResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public GdcResponse getGdcResponse() {
        return mResponse;
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return mUri;
    }
}
