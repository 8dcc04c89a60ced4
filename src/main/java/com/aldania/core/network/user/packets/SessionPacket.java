/*
 * Opens a new session. It clears the session token, cipher and encryption type on the shared
 * SessionManager, posts a SessionRequest, and on a successful reply stores the new token and
 * cipher there.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.SessionRequest;
import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class SessionPacket extends GdcPacket
{
    public SessionPacket(SessionManager sessionManager)
    {
        super(sessionManager);
        // These fields are cleared when the packet is built, not when it is sent. From then on the
        // SessionManager holds no session until a successful reply arrives.
        mSessionManager.sessionToken = null;
        mSessionManager.sessionEncryptionKey = null;
        mSessionManager.encryptionType = null;
        SessionRequest request = new SessionRequest();
        request.BuildVersion = "0.0.0";
        setRequestString(mGson.toJson(request, SessionRequest.class));
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        SessionResponse response = mGson.fromJson(json, SessionResponse.class);
        // On failure, or when SessionObject is null, nothing is written back, so the three fields
        // stay null from the constructor. The response is still passed to setGdcResponse in both
        // cases.
        if(LptUtil.isSuccess(response) && response.SessionObject != null)
        {
            mSessionManager.sessionToken = response.SessionObject.SessionToken;
            mSessionManager.sessionEncryptionKey = response.SessionObject.SessionCipher;
            mSessionManager.encryptionType = "AES256";
        }
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }

    @Override
    public String getUri()
    {
        return "User/Session";
    }

}
