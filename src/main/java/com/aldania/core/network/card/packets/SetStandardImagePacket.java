/*
 * Selects a standard card image by POSTing a Gson-serialized SetStandardImageRequest to
 * Card/StandardImage. The reply is parsed as a generic GdcResponse and handed only to the base,
 * with no field or getter of its own, and the packet reports false from isUserMethodPacket.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SetStandardImageRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SetStandardImagePacket extends GdcPacket
{
    String mUri = "Card/StandardImage";
    public SetStandardImagePacket(SessionManager sessionManager, SetStandardImageRequest request)
    {
        super(sessionManager);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        GdcResponse response = mGson.fromJson(responseString, GdcResponse.class);
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_POST;
    }

    @Override
    public String getUri()
    {
        return mUri;
    }

    @Override
    public boolean isUserMethodPacket()
    {
        return false;
    }
}
