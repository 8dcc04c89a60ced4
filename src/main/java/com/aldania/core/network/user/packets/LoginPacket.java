/*
 * Posts a login with the username and password encrypted and a remember-device choice. It decodes
 * the reply as LoginResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.LoginRequest;
import com.aldania.core.data.gdc.LoginResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class LoginPacket extends GdcPacket
{
    LoginResponse mResponse = null;

    public LoginPacket(SessionManager sessionManager, String username, String password, Boolean rememberDevice)
    {
        super(sessionManager);
        LoginRequest request = new LoginRequest();

        // A fresh LoginRequest is built here, so, unlike the sign-up packets, no caller object is
        // changed.
        request.Password = encryptFieldValue(password);
        request.Username = encryptFieldValue(username);
        // rememberDevice is a boxed Boolean and is copied unchanged, null included.
        request.RememberDevice = rememberDevice;

        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        mResponse = mGson.fromJson(json, LoginResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    public LoginResponse getLoginResponse()
    {
        return mResponse;
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }

    @Override
    public String getUri()
    {
        return "User/Login";
    }
}
