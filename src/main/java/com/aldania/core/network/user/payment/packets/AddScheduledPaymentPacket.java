package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.ScheduledPaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AddScheduledPaymentPacket extends GdcPacket {

    ScheduledPaymentResponse mResponse = null;
    String mAccountID;

    /**
     * Adds a secured scheduled payment for the given account.
     *
     * @param accountID       account the payment is added to.
     * @param scheduledPayment scheduledPayment model of the API
     * @param highRiskCode    phone verification code, sent only when isHrt is set
     * @param isHrt           whether this is a high-risk call
     */
    public AddScheduledPaymentPacket(
            SessionManager sessionmgr,
            String accountID,
            ScheduledPaymentFields scheduledPayment,
            String highRiskCode,
            boolean isHrt) {

        super(sessionmgr);

        // Kept for getUri, which appends it to the path on every call.
        mAccountID = accountID;

        Request rq = new Request();
        rq.ScheduledPaymentSecured = scheduledPayment;
        // For a call that is not high-risk, highRiskCode is ignored: PhoneVerificationCode stays
        // null and isHighRiskCall stays false.
        if (isHrt) {
            rq.PhoneVerificationCode = encryptFieldValue(highRiskCode);
            rq.isHighRiskCall = true;
        }
        setRequestString(mGson.toJson(rq));
    }

    @Override
    public void setResponse(String response) {

        super.setResponse(response);

        mResponse = mGson.fromJson(response, ScheduledPaymentResponse.class);

        setGdcResponse(mResponse);
    }

    public ScheduledPaymentResponse getAddScheduledPaymentResponse() {
        return mResponse;
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return "Payment/Scheduled/Secured/Add/" + mAccountID;
    }

    /**
     * Field names are the JSON keys Gson writes, so renaming one changes the request body. The
     * private constructor means only this packet creates it.
     */
    public class Request {
        public ScheduledPaymentFields ScheduledPaymentSecured;
        public String PhoneVerificationCode;
        public boolean isHighRiskCall;

        private Request() {}
    }
}
