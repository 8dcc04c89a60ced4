/*
 * Marks notifications as read: the constructor hands the session to GdcPacket and serializes the
 * MarkAsReadRequest as the body for the MarkAsRead URI, and setResponse parses the reply with Gson
 * into a plain GdcResponse.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.MarkAsReadRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Marks notifications as read.
 */
public class MarkAsReadPacket extends GdcPacket
{
    public MarkAsReadPacket(SessionManager session, MarkAsReadRequest request)
    {
        super(session);
        setRequestString(mGson.toJson(request));
        m_uri = "Notification/MarkAsRead";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }
}
