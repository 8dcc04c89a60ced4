/*
 * Posts an email update request with its UserID trimmed and encrypted. The reply is decoded only
 * as a plain GdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.EmailUpdateRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class EmailUpdatePacket extends GdcPacket
{
    public static final int UPDATE_LOGIN_ID = 1;
    public static final int UPDATE_USER_PROFILE = 2;
    public static final int UPDATE_BOTH = 3;

    public EmailUpdatePacket(SessionManager sessionManager, EmailUpdateRequest req)
    {
        super(sessionManager);
        // The trim is applied only when UserID is non-null. The result replaces UserID on the
        // caller's object before serialization.
        req.UserID = encryptFieldValue(req.UserID == null ? req.UserID : req.UserID.trim());
        setRequestString(mGson.toJson(req));
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        // No specific response type is used, so callers see only the base GdcResponse fields.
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
        return "user/Email/Update";
    }
}
