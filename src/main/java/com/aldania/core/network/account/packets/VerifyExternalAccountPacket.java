/*
 * Posts an external bank account verification request as JSON to a fixed path and decodes the
 * reply as VerifyExternalAccountResponse. The path is set through the inherited m_uri field
 * instead of a getUri override, and the decoded reply is kept for getResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.VerifyExternalAccountRequest;
import com.aldania.core.data.gdc.VerifyExternalAccountResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class VerifyExternalAccountPacket extends GdcPacket {
    VerifyExternalAccountResponse mResponse;

    public VerifyExternalAccountPacket(SessionManager sessionManager,
                                       VerifyExternalAccountRequest request) {
        super(sessionManager);
        m_uri = "Account/BankTransfer/ExternalAccount/Verify";
        // Passing the class makes Gson serialize by the declared request type rather than the
        // runtime type.
        setRequestString(mGson.toJson(request, VerifyExternalAccountRequest.class));
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public void setResponse(String result) {
        super.setResponse(result);

        mResponse = mGson.fromJson(result, VerifyExternalAccountResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * Null until setResponse runs.
     */
    public VerifyExternalAccountResponse getResponse() {
        return mResponse;
    }
}
