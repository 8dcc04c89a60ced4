/*
 * Orders paper checks for an account with an HTTP POST whose JSON body is built from the nested
 * Request class. The parsed reply is kept in mResponse, returned by getResponse, and also stored
 * as the packet's response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.OrderPaperChecksResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class OrderPaperChecksPacket extends GdcPacket
{
    OrderPaperChecksResponse mResponse = null;

    public OrderPaperChecksPacket(SessionManager session, String accountId) {
        super(session);

        Request request = new Request(accountId);
        // The body is serialized once in the constructor, so the request is fixed when the packet
        // is created.
        setRequestString(mGson.toJson(request));

        m_uri = "Payment/WrittenCheck/Order" ;
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);

        mResponse = mGson.fromJson(responseString, OrderPaperChecksResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    public OrderPaperChecksResponse getResponse() {
        return mResponse;
    }

    /**
     * Gson serializes these fields by name, so AccountId, CheckPaymentOrderType and
     * CheckOrderDeliveryType become the JSON keys. Both order types are always set to 1, and the
     * fields are read only through serialization.
     */
    public static class Request {
        public Request(String accountId){
            AccountId = accountId;
            CheckPaymentOrderType = 1;
            CheckOrderDeliveryType = 1;
        }
        @SuppressWarnings({"unused", "RedundantSuppression"})
        final String AccountId;
        @SuppressWarnings({"unused", "RedundantSuppression"})
        final int CheckPaymentOrderType;
        @SuppressWarnings({"unused", "RedundantSuppression"})
        final int CheckOrderDeliveryType;
    }
}
