/*
 * Answers a login security challenge. The constructor wraps one question id and its encrypted
 * answer in a SecurityAnswers array, adds the remember-device flag, and sends the request to the
 * login challenge path. setResponse parses the reply into AccessTokenLoginValidateResponse, which
 * carries an access token, then extracts its flex payload as a LoginValidateResponse. Only the
 * extracted payload goes to setGdcResponse, while both objects stay available through their
 * getters.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class AccessTokenLoginValidatePacket extends GatewayBasePacket
{
    private AccessTokenLoginValidateResponse mGdcGatewayResponse;
    private LoginValidateResponse mLoginValidateResponse;
    public AccessTokenLoginValidatePacket(String questionId, String answer, boolean rememberDevice)
    {
        super(SessionManager.instance);
        Request request = new Request(questionId, answer, rememberDevice);
        String requestString = SessionManager.instance.gson.toJson(request);
        setRequestString(requestString);
        m_uri = "auth/v1/profile/tokens/login/challenge";
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        mGdcGatewayResponse = createGdcGatewayResponse(responseString, AccessTokenLoginValidateResponse.class);
        mLoginValidateResponse = extractFlexResponse(mGdcGatewayResponse, LoginValidateResponse.class);
        // Code that reads the base response gets the extracted LoginValidateResponse, not the
        // outer gateway object. The accesstoken is reachable only through getGdcGatewayResponse.
        setGdcResponse(mLoginValidateResponse);
    }

    public AccessTokenLoginValidateResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    public LoginValidateResponse getLoginValidateResponse()
    {
        return mLoginValidateResponse;
    }

    /**
     * This is the outer gateway reply, and its accesstoken field is what getGdcGatewayResponse
     * exposes to callers.
     */
    public class AccessTokenLoginValidateResponse extends GdcGatewayResponse
    {
        public String accesstoken;
        public AccessTokenLoginValidateResponse(){}
    }

    public class Request
    {
        GDArray<SecurityAnswersFields> SecurityAnswers;
        boolean RememberDevice;

        public Request(String questionId, String answer, boolean rememberDevice)
        {
            RememberDevice = rememberDevice;
            // The array is created with argument 0 and then gets exactly one entry, so each
            // request answers a single question.
            SecurityAnswers = new GDArray<SecurityAnswersFields>(0);
            SecurityAnswers.add(new SecurityAnswersFields(questionId, encryptFieldValue(answer)));
        }
    }

    /**
     * Only the answer is encrypted, inside Request, while the question id is sent as given.
     */
    public class SecurityAnswersFields
    {
        String QuestionId;
        String QuestionAnswer;

        public SecurityAnswersFields(String questionId, String questionAnswer)
        {
            QuestionId = questionId;
            QuestionAnswer = questionAnswer;
        }
    }
}
