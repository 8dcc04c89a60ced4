/*
 * Creates the online user at the end of registration. The constructor serialises a Request with
 * the shared Gson. setResponse parses the reply into Response, then fills its mFlexResponse with a
 * LoginValidateResponse drawn from the same reply.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.data.gdc.enums.CreateUserStatus;
import com.aldania.core.managers.SessionManager;

/**
 * Creates the online user at the end of registration. With rememberdevice the server also logs
 * the user in and returns an access token and, in authproviderinfo, the login payload.
 */
public class CreateUserPacket extends RegistrationV2BasePacket
{
    public CreateUserPacket(Request request)
    {
        // Serialises with SessionManager.instance.gson rather than the inherited mGson.
        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = "onboard/v1/registration/user";
    }

    @Override
    public synchronized void setResponse(String response)
    {
        super.setResponse(response);
        Response createResponse = createGdcGatewayResponse(response, Response.class);
        // The flex part is attached before setGdcResponse, so the object handed on is already
        // complete.
        createResponse.mFlexResponse = extractFlexResponse(createResponse, LoginValidateResponse.class);
        setGdcResponse(createResponse);
    }

    public static class Request
    {
        public String username;
        public String password;
        /**
         * Left false by the constructor, so the caller must set it after construction to ask for
         * the login data.
         */
        public boolean rememberdevice;

        public Request(String username, String password)
        {
            this.username = username;
            this.password = password;
        }
    }

    public static class Response extends GdcGatewayResponse
    {
        public String accesstoken;
        public CreateUserStatus createuserstatus;
        public AuthenticationLevel authenticationlevel;
    }
}
