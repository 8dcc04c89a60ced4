/*
 * Asks the user-agent request-token path for a request token. A device token is passed as the
 * Authorization header exactly as given. The body is built from reCAPTCHA arguments and the
 * configured utility key. The reply is parsed into a RequestTokenResponse carrying requesttoken,
 * and its flex payload is extracted as a SessionResponse. setGdcResponse receives the
 * SessionResponse, and both objects stay available through getters.
 */
package com.aldania.core.network.gateway.auth;

import androidx.appcompat.widget.MiscHelpers;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

import analytics.AppServerSettings;

public class RequestTokenPacket extends GatewayBasePacket
{
    private RequestTokenResponse mGdcGatewayResponse;
    private SessionResponse mSessionResponse;

    public static String URI_REQUEST_TOKEN = "auth/v1/UserAgents/RequestTokens";

    public RequestTokenPacket(String deviceToken, RecaptchaArgs recaptchaArgs)
    {
        super(SessionManager.instance);

        // No "Bearer " prefix is added here, unlike AccessTokenLoginPacket, so the token must
        // already be in the form the header needs.
        mAuthorizationHeader = deviceToken;
        RequestTokenPacket.Request request = new Request(recaptchaArgs);
        String requestString = SessionManager.instance.gson.toJson(request);
        setRequestString(requestString);
        m_uri = URI_REQUEST_TOKEN;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        mGdcGatewayResponse = createGdcGatewayResponse(responseString, RequestTokenResponse.class);
        mSessionResponse = extractFlexResponse(mGdcGatewayResponse, SessionResponse.class);
        setGdcResponse(mSessionResponse);
    }

    public RequestTokenResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    public SessionResponse getSessionResponse()
    {
        return mSessionResponse;
    }

    @Override
    public boolean isUserMethodPacket()
    {
        return false;
    }

    public class Request
    {
        String ResourceUrl;
        int UtilityKey;
        String recaptcharesponsetoken;
        String eventType;

        /**
         * This constructor sets only ResourceUrl and UtilityKey, so recaptcharesponsetoken and
         * eventType stay null.
         */
        public Request(String resourceUrl)
        {
            ResourceUrl = resourceUrl;
            // Reads AppServerSettings.utilityKey when the request is built.
            UtilityKey= AppServerSettings.utilityKey;
        }
        /**
         * A type or step of 0 means "not given" and leaves ResourceUrl or eventType null, while
         * nonzero values go through the helper calls. For example, type 0 with step 2 sends a null
         * ResourceUrl and the mapped event type for step 2.
         */
        public Request(RecaptchaArgs recaptchaArgs){
            ResourceUrl = recaptchaArgs.type == 0 ? null :
                    androidx.constraintlayout.solver.StringHelpers.recaptchaAction(recaptchaArgs.type);
            recaptcharesponsetoken = recaptchaArgs.token;
            eventType = recaptchaArgs.step == 0 ? null :
                    MiscHelpers.recaptchaEventType(recaptchaArgs.step);
            UtilityKey= AppServerSettings.utilityKey;

            // mDeviceType belongs to the enclosing packet, so building this Request changes the
            // packet itself. A null or empty token leaves mDeviceType as it was.
            if(!LptUtil.isNullOrEmpty(recaptcharesponsetoken)){
                // device type 3 is sent when a recaptcha token is present
                mDeviceType = "3";
            }
        }
    }


    public class RequestTokenResponse extends GdcGatewayResponse
    {
        /**
         * requesttoken is what callers read from getGdcGatewayResponse once setResponse has run.
         */
        public String requesttoken;
    }
}
