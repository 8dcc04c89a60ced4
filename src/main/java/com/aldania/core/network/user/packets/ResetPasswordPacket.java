/*
 * Posts a password reset request to User/Password/Reset, encrypting its identifying fields before
 * Gson serializes it, and parses the reply as a plain GdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ResetPasswordRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class ResetPasswordPacket extends GdcPacket
{
    public ResetPasswordPacket(SessionManager sessionManager, ResetPasswordRequest request)
    {
        super(sessionManager);

        // UserID is encrypted unconditionally, while the phone number and last four are encrypted
        // only when present; all changes are made on the caller's request object, so passing the
        // same object to another packet would encrypt them again.
        request.UserID = encryptFieldValue(request.UserID);
        if(request.PhoneNumber != null)
        {
            request.PhoneNumber = encryptFieldValue(request.PhoneNumber);
        }
        if(request.Last4 != null)
        {
            request.Last4 = encryptFieldValue(request.Last4);
        }

        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String jsonResponse)
    {
        super.setResponse(jsonResponse);
        GdcResponse gdcResponse = mGson.fromJson(jsonResponse, GdcResponse.class);
        setGdcResponse(gdcResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_POST;
    }

    @Override
    public boolean isUserMethodPacket()
    {
        return false;
    }

    @Override
    public String getUri()
    {
        return "User/Password/Reset";
    }
}
