/*
 * Posts an OOWAnswerVerifyRequest, serialized to JSON as given with no field encryption, and
 * decodes the reply as OOWAnswerVerifyResponse. It reports false from isUserMethodPacket, as the
 * sign-up and submit packets do.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.OOWAnswerVerifyRequest;
import com.aldania.core.data.gdc.OOWAnswerVerifyResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class OOWAnswerVerifyPacket extends GdcPacket
{
    OOWAnswerVerifyResponse mResponse = null;

    public OOWAnswerVerifyPacket(SessionManager sessionManager, OOWAnswerVerifyRequest req){
        super(sessionManager);
        // The body is fixed here as a string, so changes made to req after construction are not
        // sent.
        setRequestString(mGson.toJson(req));
    }

    @Override
    public void setResponse(String json){
        super.setResponse(json);
        mResponse = mGson.fromJson(json, OOWAnswerVerifyResponse.class);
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

    public OOWAnswerVerifyResponse getOOWAnswerVerifyResponse(){
        return mResponse;
    }

    @Override
    public String getUri(){
        return "Registration/OOWAnswerVerify";
    }
}
