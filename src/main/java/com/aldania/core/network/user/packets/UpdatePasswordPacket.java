/*
 * Changes the password: the session goes to GdcPacket, the UpdatePasswordRequest becomes the JSON
 * body for the update URI, and the reply is parsed with Gson into a plain GdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.UpdatePasswordRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Changes the password.
 */
public class UpdatePasswordPacket extends GdcPacket
{
    public UpdatePasswordPacket(SessionManager session, UpdatePasswordRequest request)
    {
        super(session);
        setRequestString(mGson.toJson(request));
        m_uri = "User/Password/Update";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }
}
