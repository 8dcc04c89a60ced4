/*
 * Fetches the account's video tutorial list with a version 3 GET to Account/Videos that has no
 * request body. The reply is decoded as VideoTutorialsResponse and passed to the base through
 * setGdcResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.VideoTutorialsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class VideoTutorialsPacket extends GdcPacket {
    /**
     * Set only in setResponse, and nothing in this class reads it back.
     */
    VideoTutorialsResponse mResponse = null;

    public VideoTutorialsPacket(SessionManager sessionManager) {
        super(sessionManager);

        m_uri = "Account/Videos";
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public void setResponse(String result) {
        super.setResponse(result);

        mResponse = mGson.fromJson(result, VideoTutorialsResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }
}
