/*
 * Checks a proposed user id and password: the nested Request is serialized with Gson as the body
 * for the validate URI, and the reply is parsed as a plain GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;

/**
 * Checks that a chosen user id and password are acceptable before the user is created.
 */
public class ValidateUserPacket extends RegistrationV2BasePacket
{
    public ValidateUserPacket(Request request)
    {
        setRequestString(mGson.toJson(request));
        m_uri = "onboard/v1/registration/user/validate";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }

    /**
     * Static, so callers build it without a packet instance; Gson writes its two public fields
     * under the names username and password.
     */
    public static class Request
    {
        public String username;
        public String password;

        public Request(String username, String password)
        {
            this.username = username;
            this.password = password;
        }
    }
}
