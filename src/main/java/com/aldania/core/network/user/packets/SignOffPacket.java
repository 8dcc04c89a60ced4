/*
 * Sends a GET to User/SignOff with no body and accepts an empty reply. When the reply is null or
 * empty, setResponse substitutes the JSON of a default GdcResponse before passing it to the base
 * class.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class SignOffPacket extends GdcPacket {

@Override
    public void setResponse(String response) {
        // The base class always receives parseable JSON, even when the server sends nothing back.
        if (LptUtil.isNullOrEmpty(response)) {
            // make a generic response
            GdcResponse gres = new GdcResponse();
            response = mGson.toJson(gres); 
        }
        
        super.setResponse(response);
        
    }

    @Override
    public boolean allowEmptyResponse()
    {
        // Returning true marks an empty body as an acceptable reply to this request.
        return true;
    }

    public SignOffPacket(SessionManager sessionmgr) {
        super(sessionmgr);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public String getUri() {
        return "User/SignOff";
    }
}
