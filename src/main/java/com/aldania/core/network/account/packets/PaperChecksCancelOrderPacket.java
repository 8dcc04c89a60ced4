/*
 * Cancels one paper check order. The constructor serialises the order id into a JSON body, and the
 * reply is parsed as a plain GdcResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Cancels an order of paper checks.
 */
public class PaperChecksCancelOrderPacket extends GdcPacket
{
    public PaperChecksCancelOrderPacket(SessionManager session, String orderId)
    {
        super(session);
        // The body is built once here from a fresh Request. Later changes cannot reach it, because
        // no Request object is kept.
        setRequestString(mGson.toJson(new Request(orderId)));
        m_uri = "Payment/WrittenCheck/Order/Cancel";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }

    public static class Request
    {
        /**
         * Under Gson's default naming this field name, capital letters included, is written as the
         * JSON key. Renaming the field renames the key that is sent.
         */
        public String OrderId;

        public Request(String orderId)
        {
            OrderId = orderId;
        }
    }
}
