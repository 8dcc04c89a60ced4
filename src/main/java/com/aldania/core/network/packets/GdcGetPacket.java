package com.aldania.core.network.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;

/**
 * A GET GdcPacket whose reply is parsed into the response class given at construction.
 */
public class GdcGetPacket extends GdcPacket
{
    private final Class<? extends GdcResponse> mResponseClass;

    public GdcGetPacket(SessionManager session, Class<? extends GdcResponse> responseClass)
    {
        super(session);
        mResponseClass = responseClass;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, mResponseClass));
    }
}
