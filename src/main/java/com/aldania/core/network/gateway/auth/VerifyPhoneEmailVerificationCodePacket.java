/*
 * Completes a phone or email login challenge. The constructor sends the verification type, the
 * verification value, the code and the remember-device flag to the verify-code path. The reply
 * becomes a VerifyPhoneEmailVerificationCodeResponse carrying accesstoken. Its flex payload is
 * extracted as a LoginValidateResponse into mFlexResponse before the outer object is passed to
 * setGdcResponse.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class VerifyPhoneEmailVerificationCodePacket extends GatewayBasePacket
{
    private VerifyPhoneEmailVerificationCodeResponse mGdcGatewayResponse;

    public static String URI_VERIFY_CODE = "auth/v1/profile/tokens/login/challenge/verify-code";

    /**
     * The constructor takes the code before the value, and it is forwarded in that same order to
     * Request's constructor. Swapping the two string arguments at a call site would still compile.
     */
    public VerifyPhoneEmailVerificationCodePacket(String verificationType, String verificationCode, String verificationValue, boolean rememberDevice)
    {
        super(SessionManager.instance);

        VerifyPhoneEmailVerificationCodePacket.Request request = new VerifyPhoneEmailVerificationCodePacket.Request(verificationType, verificationCode, verificationValue, rememberDevice);
        String requestString = SessionManager.instance.gson.toJson(request);
        setRequestString(requestString);
        m_uri = URI_VERIFY_CODE;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        mGdcGatewayResponse = createGdcGatewayResponse(responseString, VerifyPhoneEmailVerificationCodeResponse.class);
        // Unlike AccessTokenLoginValidatePacket, setGdcResponse here receives the outer response,
        // with the extracted payload reached through mFlexResponse.
        mGdcGatewayResponse.mFlexResponse = extractFlexResponse(mGdcGatewayResponse, LoginValidateResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    public VerifyPhoneEmailVerificationCodeResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    /**
     * Field name casing is mixed as written here, with verificationValue in lower case and the
     * other three capitalized. Renaming a field may change its key in the serialized body.
     */
    public class Request
    {
        String VerificationType;
        String verificationValue;
        String VerificationCode;
        boolean RememberDevice;

        public Request(String verificationType, String verificationCode, String verificationValue, boolean rememberDevice)
        {
            this.VerificationType = verificationType;
            this.verificationValue = verificationValue;
            this.VerificationCode = verificationCode;
            this.RememberDevice = rememberDevice;
        }
    }

    public class VerifyPhoneEmailVerificationCodeResponse extends GdcGatewayResponse
    {
        public String accesstoken;

    }
}
