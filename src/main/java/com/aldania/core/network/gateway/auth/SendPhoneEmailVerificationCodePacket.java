/*
 * Posts a verification type and value pair to the login challenge send-code path. From the reply
 * it keeps only a plain GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class SendPhoneEmailVerificationCodePacket extends GatewayBasePacket
{
    public static String URI_SEND_CODE = "auth/v1/profile/tokens/login/challenge/send-code";

    public SendPhoneEmailVerificationCodePacket(String type, String value)
    {
        super(SessionManager.instance);

        SendPhoneEmailVerificationCodePacket.Request request = new SendPhoneEmailVerificationCodePacket.Request(type, value);
        String requestString = SessionManager.instance.gson.toJson(request);
        setRequestString(requestString);
        m_uri = URI_SEND_CODE;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        GdcGatewayResponse response = createGdcGatewayResponse(responseString, GdcGatewayResponse.class);
        setGdcResponse(response);
    }

    /**
     * The type and value are passed through unencrypted and are not checked against any allowed
     * set. VerifyPhoneEmailVerificationCodePacket later sends the same pair together with the
     * code.
     */
    public class Request
    {
        public String verificationType;
        public String verificationValue;


        public Request(String type, String value)
        {
            this.verificationType = type;
            this.verificationValue = value;
        }
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_POST;
    }
}
