/*
 * Requests a verification code for resetting a password: the request is serialized with Gson for
 * the VerificationCode URI, and the reply is parsed into a PasswordVerificationCodeResponse after
 * the base class gets the raw text.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.PasswordVerificationCodeRequest;
import com.aldania.core.data.gdc.PasswordVerificationCodeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Asks for a verification code to reset a forgotten password.
 */
public class PasswordVerificationCodePacket extends GdcPacket
{
    public PasswordVerificationCodePacket(SessionManager session, PasswordVerificationCodeRequest request)
    {
        super(session);
        setRequestString(mGson.toJson(request));
        m_uri = "User/Password/VerificationCode";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, PasswordVerificationCodeResponse.class));
    }

    @Override
    public boolean isUserMethodPacket()
    {
        // Overridden to false, as the security-questions packet also does.
        return false;
    }
}
