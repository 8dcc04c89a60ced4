/*
 * Posts a request to send an email code, with the Email trimmed and encrypted. The reply is
 * decoded only as a plain GdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendEmailCodeRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SendEmailCodePacket extends GdcPacket
{
    public SendEmailCodePacket(SessionManager sessionManager, SendEmailCodeRequest req)
    {
        super(sessionManager);
        // A null Email stays null; any other is trimmed first. The result replaces Email on the
        // caller's object.
        req.Email = encryptFieldValue(req.Email == null ? req.Email : req.Email.trim());
        setRequestString(mGson.toJson(req));
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        GdcResponse response =  mGson.fromJson(json, GdcResponse.class);
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri()
    {
        return "user/EmailCodeSend";
    }
}
