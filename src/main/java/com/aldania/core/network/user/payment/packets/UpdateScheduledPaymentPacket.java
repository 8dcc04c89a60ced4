/*
 * Posts changes to a scheduled payment that is identified by account and recurring model ID. The
 * payment fields are nested under a ScheduledPayment key in the body, and the reply is parsed into
 * a ScheduledPaymentResponse. That response is kept for getScheduledPaymentResponse, which returns
 * null until a reply arrives.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.ScheduledPaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class UpdateScheduledPaymentPacket extends GdcPacket {

    String mUri = null;
    ScheduledPaymentResponse mResponse = null;

    public UpdateScheduledPaymentPacket(SessionManager sessionmgr,
                                        String accountId,
                                        String recurringModelId,
                                        ScheduledPaymentFields scheduledPayment) {
        super(sessionmgr);
        // For example, account A1 and model M7 give Payment/Scheduled/Update/A1/M7. A null part
        // becomes the text "null".
        mUri = "Payment/Scheduled/Update/" +
               accountId +
               "/" +
               recurringModelId;

        // Note that the request body for this packet has 1 object nested in another.  See
        // Request below.
        Request request = new Request();
        request.ScheduledPayment = scheduledPayment;
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, ScheduledPaymentResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    public ScheduledPaymentResponse getScheduledPaymentResponse() {
        return mResponse;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    /**
     * The body of the request for this packet has a single element "ScheduledPayment".
     */
    public class Request {

        /**
         * Gson serializes this package-private field by reflection, so its name becomes the JSON
         * key.
         */
        ScheduledPaymentFields ScheduledPayment;

        private Request() {}

    }
}
