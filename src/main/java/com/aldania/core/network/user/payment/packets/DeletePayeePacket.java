/*
 * Asks the server to delete one payee by ID through a POST with no request body. An optional payee
 * type is added to the path as a query parameter, and the reply is parsed as a plain GdcResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class DeletePayeePacket extends GdcPacket {

    private final String mUri;

    public DeletePayeePacket( SessionManager sessionmgr,
                              String payeeId,
                              String payeeType )
    {
        super(sessionmgr);

        StringBuilder uri = new StringBuilder("Payment/Payee/Delete/").append(payeeId);
        // For example, ID 42 with type Merchant gives Payment/Payee/Delete/42?PayeeType=Merchant.
        // A null, empty or whitespace type gives Payment/Payee/Delete/42. Neither value is
        // URL-encoded.
        if(!LptUtil.isNullOrBlank(payeeType))
        {
            uri.append("?PayeeType=").append(payeeType);
        }
        mUri = uri.toString();
    }

    @Override
    public void setResponse(String response) {

        super.setResponse(response);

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
