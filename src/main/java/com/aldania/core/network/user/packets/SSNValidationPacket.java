/*
 * Posts the last four SSN digits, encrypted, to the SSN validation endpoint. It decodes the reply
 * as SSNValidationResponse and reports false from isUserMethodPacket.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.SSNValidationRequest;
import com.aldania.core.data.gdc.SSNValidationResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SSNValidationPacket extends GdcPacket
{
    SSNValidationResponse mResponse = null;

    public SSNValidationPacket(SessionManager sessionManager, String last4ssn){
        super(sessionManager);
        SSNValidationRequest req = new SSNValidationRequest();
        // The request object is created here and holds only this one field. The value is encrypted
        // before serializing, so the plain digits are not placed in the JSON body.
        req.Last4Ssn = encryptFieldValue(last4ssn);

        setRequestString(mGson.toJson(req));
    }

    @Override
    public void setResponse(String json){
        super.setResponse(json);
        mResponse = mGson.fromJson(json, SSNValidationResponse.class);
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

    public SSNValidationResponse getSSNValidationResponse(){
        return mResponse;
    }

    @Override
    public String getUri(){
        return "User/SsnValidation";
    }
}
