/*
 * Fetches the image of the standard card design and parses the reply into a
 * CustomCardImageResponse.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.CustomCardImageResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Reads the image of the standard card design.
 */
public class GetStandardDesignCardImagePacket extends GdcPacket
{
    public GetStandardDesignCardImagePacket(SessionManager session)
    {
        super(session);
        // No account id and no body are sent. Only the path and the session given to the
        // superclass describe the request.
        m_uri = "Card/StandardImage";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, CustomCardImageResponse.class));
    }
}
