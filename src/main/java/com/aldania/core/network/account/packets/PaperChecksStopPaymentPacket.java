/*
 * Asks the server to stop payment on one written check. The account id, check number and reason go
 * into a JSON body, and the reply is parsed as a GdcResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Stops the payment of a written paper check.
 */
public class PaperChecksStopPaymentPacket extends GdcPacket
{
    public PaperChecksStopPaymentPacket(SessionManager session, String accountId, String checkNumber, String reason)
    {
        super(session);
        // All three values are copied into the Request unchanged. Under Gson's default settings, a
        // null argument becomes a field that is left out of the JSON.
        setRequestString(mGson.toJson(new Request(accountId, checkNumber, reason)));
        m_uri = "Payment/WrittenCheck/StopPayment";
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
         * With Gson's default naming, these capitalised field names are written exactly as the
         * JSON keys.
         */
        public String AccountId;
        public String CheckNumber;
        public String Reason;

        public Request(String accountId, String checkNumber, String reason)
        {
            AccountId = accountId;
            CheckNumber = checkNumber;
            Reason = reason;
        }
    }
}
