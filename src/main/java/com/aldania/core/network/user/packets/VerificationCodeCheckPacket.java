/*
 * Posts email and phone verification codes to User/VerificationCodeCheck. The constructor encrypts
 * all four fields of the caller's request in place and serializes it as the body. setResponse
 * keeps the parsed VerificationCodeCheckResponse, and getVerificationCodeCheckResponse returns it.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.VerificationCodeCheckRequest;
import com.aldania.core.data.gdc.VerificationCodeCheckResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class VerificationCodeCheckPacket extends GdcPacket {

    VerificationCodeCheckResponse mResponse = null;
    
    public VerificationCodeCheckPacket(
            SessionManager sessionmgr,
            VerificationCodeCheckRequest vreq) {
        
        super(sessionmgr);
        
        String email = vreq.Email;
        // Only the email is trimmed before encryption. A null email skips trim and is passed on as
        // null.
        vreq.Email = encryptFieldValue(email != null ? email.trim() : email);
        vreq.EmailCode = encryptFieldValue(vreq.EmailCode);
        vreq.Phone = encryptFieldValue(vreq.Phone);
        vreq.PhoneCode = encryptFieldValue(vreq.PhoneCode);
        
        setRequestString(mGson.toJson(vreq));
    }
    
    @Override
    public void setResponse(String response) {

        super.setResponse(response);

        // mResponse stays null until a reply arrives, so the getter returns null before then.
        mResponse = mGson.fromJson(response, VerificationCodeCheckResponse.class);
        
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return "User/VerificationCodeCheck";
    }
    
    public VerificationCodeCheckResponse getVerificationCodeCheckResponse() {
        return mResponse;
    }
}
