/*
 * Posts a new payee to Payment/Payee/Add. The payee is wrapped in the same UpdatePayeeRequest type
 * that the update packet uses and serialized as the body. The reply is parsed into an
 * AddPayeeResponse, which is kept for getPayeeResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.AddPayeeResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.UpdatePayeeRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public final class AddPayeePacket extends GdcPacket {

    AddPayeeResponse mResponse = null;
    
    public AddPayeePacket(SessionManager sessionmgr, PayeeFields2 payee) {
        super(sessionmgr);

        // The payee sits inside the request wrapper rather than being sent bare.
        UpdatePayeeRequest req = new UpdatePayeeRequest(payee);
        setRequestString(mGson.toJson(req));
    }
    
    @Override
    public void setResponse(String response) {

        super.setResponse(response);

        mResponse = mGson.fromJson(response, AddPayeeResponse.class);
        
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    /**
     * Returns null until setResponse has run.
     */
    public AddPayeeResponse getPayeeResponse() {
        return mResponse;
    }

    @Override
    public String getUri() {
        return "Payment/Payee/Add";
    }
}
