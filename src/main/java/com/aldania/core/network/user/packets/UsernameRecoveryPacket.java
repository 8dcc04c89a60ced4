/*
 * Posts a user ID recovery request to User/UserIdRecovery and parses the reply as a plain
 * GdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.UsernameRecoveryRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class UsernameRecoveryPacket extends GdcPacket
{
    public UsernameRecoveryPacket(SessionManager sessionManager, UsernameRecoveryRequest request)
    {
        super(sessionManager);
        // The SSN is encrypted in place on the caller's request, only when present, and before
        // serialization so the JSON carries the encrypted value; reusing the same request object
        // would encrypt it twice.
        if (request.SSN != null)
        {
            request.SSN = encryptFieldValue(request.SSN);
        }
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String jsonResponse)
    {
        // The base class processes the raw reply before it is parsed and stored.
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
        return "User/UserIdRecovery";
    }
}
