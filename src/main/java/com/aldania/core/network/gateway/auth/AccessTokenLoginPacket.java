/*
 * Sends a credential login to the token login path, authorized by the session's current access
 * token as a Bearer header. The user id and password are each encrypted before Gson serializes the
 * request. The reply is parsed into an AccessTokenLoginResponse, and its embedded flex payload is
 * then extracted as a LoginResponse into mFlexResponse.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gateway.AccessTokenLoginResponse;
import com.aldania.core.data.gdc.LoginResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class AccessTokenLoginPacket extends GatewayBasePacket
{
    private AccessTokenLoginResponse mGdcGatewayResponse;

    /**
     * The field is public and not final, so other code can read or reassign the path before the
     * constructor copies it into m_uri.
     */
    public static String URI_LOGIN = "auth/v1/profile/tokens/login";

    public AccessTokenLoginPacket(String userId, String password, Boolean rememberDevice)
    {
        super(SessionManager.instance);

        // The header uses whatever accessToken the SessionManager holds at construction time. A
        // null token gives the text "Bearer null".
        mAuthorizationHeader = "Bearer " + mSessionManager.accessToken;
        AccessTokenLoginPacket.Request request = new AccessTokenLoginPacket.Request(userId, password, rememberDevice);
        String requestString = SessionManager.instance.gson.toJson(request);
        setRequestString(requestString);
        m_uri = URI_LOGIN;
    }
    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        mGdcGatewayResponse = createGdcGatewayResponse(responseString, AccessTokenLoginResponse.class);
        // The flex extraction is skipped when parsing gives null, so a null response reaches
        // setGdcResponse unchanged.
        if (mGdcGatewayResponse != null)
        {
            mGdcGatewayResponse.mFlexResponse = extractFlexResponse(mGdcGatewayResponse, LoginResponse.class);
        }
        setGdcResponse(mGdcGatewayResponse);
    }

    public AccessTokenLoginResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    /**
     * This is an inner class, so its constructor can call the packet's encryptFieldValue.
     * fromcardactivationflow copies UserDataManager.isTestMode at the moment the request is built.
     */
    public class Request
    {
        String UserId;
        public String Password;
        Boolean RememberDevice;
        Boolean fromcardactivationflow;

        public Request(String userId, String password, Boolean rememberDevice)
        {
            UserId = encryptFieldValue(userId);
            Password = encryptFieldValue(password);
            RememberDevice = rememberDevice;
            fromcardactivationflow = UserDataManager.isTestMode;
        }
    }
}
