/*
 * Sends an MFA code, a consumer profile key and an event type key to the account MFA verify path.
 * The reply is parsed into a nested response type that exposes accesstoken. The parsed object is
 * stored for getGdcGatewayResponse and also passed to setGdcResponse.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class VerifyMFALoginCodePacket extends GatewayBasePacket {
    private VerifyPhoneEmailVerificationCodeResponse mGdcGatewayResponse;

    public static String URI_MFA_VERIFY_CODE = "account/v2/account/MFA/Verify";

    public VerifyMFALoginCodePacket(String mfacode, String consumerProfileKey, int eventTypeKey)
    {
        super(SessionManager.instance);

        VerifyMFALoginCodePacket.Request request = new VerifyMFALoginCodePacket.Request(mfacode, consumerProfileKey, eventTypeKey);
        String requestString = SessionManager.instance.gson.toJson(request);
        setRequestString(requestString);
        m_uri = URI_MFA_VERIFY_CODE;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        // No flex payload is extracted here, unlike the phone or email verify packet, so only the
        // top-level accesstoken is available.
        VerifyPhoneEmailVerificationCodeResponse response = (VerifyPhoneEmailVerificationCodeResponse) createGdcGatewayResponse(responseString, VerifyPhoneEmailVerificationCodeResponse.class);
        mGdcGatewayResponse = response;
        setGdcResponse(response);
    }

    public VerifyPhoneEmailVerificationCodeResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    /**
     * These field names start in lower case, unlike SendMFALoginCodePacket's ConsumerProfileKey
     * and EventTypeKey. The code itself is sent unencrypted.
     */
    public class Request
    {
        String mfacode;
        String consumerProfileKey;
        int eventTypeKey;

        public Request(String mfacode, String consumerProfileKey, int eventTypeKey)
        {
            this.mfacode = mfacode;
            this.consumerProfileKey = consumerProfileKey;
            this.eventTypeKey = eventTypeKey;
        }
    }

    /**
     * This nested type shares its name with the one in VerifyPhoneEmailVerificationCodePacket, but
     * it is a separate class and the two cannot be swapped.
     */
    public class VerifyPhoneEmailVerificationCodeResponse extends GdcGatewayResponse
    {
        public String accesstoken;
    }
}
