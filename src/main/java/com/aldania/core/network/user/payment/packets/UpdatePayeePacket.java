/*
 * Posts changes to an existing payee. The payee ID goes in the path, and the payee fields are
 * wrapped in an UpdatePayeeRequest and sent as the body. The reply is parsed into an
 * UpdatePayeeResponse, which is kept for getPayeeResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.UpdatePayeeRequest;
import com.aldania.core.data.gdc.UpdatePayeeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public final class UpdatePayeePacket extends GdcPacket {

    private UpdatePayeeResponse mResponse = null;
    private final String mUri;

    public UpdatePayeePacket(SessionManager sessionmgr,
                             String payeeId,
                             PayeeFields2 payee) {
        super(sessionmgr);
        
        // The ID is appended unencoded, and a null ID becomes the text "null".
        mUri = "Payment/Payee/Update/" + payeeId;

        // This uses the same wrapper as AddPayeePacket, so both endpoints receive the same body
        // shape.
        UpdatePayeeRequest request = new UpdatePayeeRequest(payee);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String response) {

        super.setResponse(response);

        mResponse = mGson.fromJson(response, UpdatePayeeResponse.class);

        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    /**
     * Returns null until setResponse has run.
     */
    public UpdatePayeeResponse getPayeeResponse() {
        return mResponse;
    }

    @Override
    public String getUri() {
        return mUri;
    }
}
