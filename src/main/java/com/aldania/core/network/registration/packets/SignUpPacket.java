/*
 * Builds the sign-up POST body from a SignUpRegistrationRequest. It encrypts the contact and card
 * fields and sets whether verification codes are generated, then decodes the reply as
 * SignUpRegistrationResponse.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.SignUpRegistrationRequest;
import com.aldania.core.data.gdc.SignUpRegistrationResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SignUpPacket extends GdcPacket
{
    SignUpRegistrationResponse mResponse = null;

    public SignUpPacket(SessionManager sessionManager, SignUpRegistrationRequest req, boolean preventVerification)
    {
        super(sessionManager);
        // A null Email is passed on as null; any other Email is trimmed first, so leading or
        // trailing spaces never reach encryption.
        req.Email = encryptFieldValue(req.Email == null ? req.Email : req.Email.trim());
        req.Phone = encryptFieldValue(req.Phone);
        req.EncryptedPAN = encryptFieldValue(req.EncryptedPAN);
        req.EncryptedCVV = encryptFieldValue(req.EncryptedCVV);
        // Overwrites whatever DontGenerateVerificationCodes the caller set on req with the
        // constructor argument.
        req.DontGenerateVerificationCodes = preventVerification;
        setRequestString(mGson.toJson(req));
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        mResponse = mGson.fromJson(json, SignUpRegistrationResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public boolean isUserMethodPacket() {
        return false;
    }

    public SignUpRegistrationResponse getSignUpRegistrationResponse()
    {
        return mResponse;
    }

    @Override
    public String getUri()
    {
        return "Registration/SignUp";
    }
}
