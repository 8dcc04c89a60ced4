/*
 * POSTs to Card/ImageUpload, passing a path through setRequestPath in place of a JSON request
 * string. The reply is parsed as a generic GdcResponse, stored in mResponse and returned by
 * getGdcResponse.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class UploadImagePacket extends GdcPacket
{
    String mUri = "Card/ImageUpload";

    private GdcResponse mResponse;

    public UploadImagePacket(SessionManager sessionManager, String path) {
        super(sessionManager);
        // No request string is set, so the body depends entirely on how the base uses this path.
        setRequestPath(path);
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
