/*
 * Posts the answer to a login validation question, wrapped in a LoginValidateFields object with
 * the remember-device choice. It decodes the reply as LoginValidateResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.LoginValidateFields;
import com.aldania.core.data.gdc.LoginValidateRequest;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class LoginValidatePacket extends GdcPacket
{
    LoginValidateResponse mResponse = null;

    public LoginValidatePacket(SessionManager sessionManager, int questionID, String answer, boolean rememberDevice)
    {
        super(sessionManager);
        LoginValidateRequest request = new LoginValidateRequest();
        request.ValidationObject = new LoginValidateFields();

        // The question ID goes out as its decimal string, such as 7 becoming "7", and is not
        // encrypted. Only the answer below passes through encryptFieldValue.
        request.ValidationObject.ValidationID = Integer.toString(questionID);
        // The request and its ValidationObject are created above, so this packet never changes a
        // caller's object.
        request.ValidationObject.ValidationAnswer = encryptFieldValue(answer);
        request.RememberDevice = rememberDevice;

        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        mResponse = mGson.fromJson(json, LoginValidateResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    public LoginValidateResponse getLoginValidateResponse()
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
        return "User/Validate";
    }

}
