/*
 * Posts a changed security challenge answer to User/SecurityQuestion/Update. The constructor
 * encrypts the answer and stores the JSON of the request as the body. setResponse hands the raw
 * reply to the base class, then parses it as a plain GdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SecurityAnswerValidationRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class UpdateSecurityChallengeQuestionPacket extends GdcPacket {

    public UpdateSecurityChallengeQuestionPacket(SessionManager sessionmgr,
            SecurityAnswerValidationRequest svr) {
        
        super(sessionmgr);

        // Overwrites the caller's Answer in place, so passing the same request object to a second
        // packet would encrypt the already encrypted value.
        svr.Answer = encryptFieldValue(svr.Answer);
        setRequestString(mGson.toJson(svr));
    }
    
    String mUri = "User/SecurityQuestion/Update";
    
    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        // The reply is parsed after the base class has received the raw text.
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }
    
    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return mUri;
    }

}
