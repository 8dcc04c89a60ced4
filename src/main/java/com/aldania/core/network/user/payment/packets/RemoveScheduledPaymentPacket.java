/*
 * Cancels a scheduled payment with a POST. Both the body and the path depend on whether the payee
 * is a merchant and whether the payment is recurring. Merchant payees send an empty claim code
 * with an unknown reference type. Other payees send the transaction ID as a transfer token, along
 * with the payee reference, and a phone reference is formatted first. The path names the recurring
 * model ID when there is one, or otherwise the transaction ID, which non-merchant payees replace
 * with "0". The reply is parsed as a plain GdcResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class RemoveScheduledPaymentPacket extends GdcPacket {

    private final String mUri;

    public RemoveScheduledPaymentPacket(
            SessionManager sessionmgr,
            String accountId,
            PaymentFields pd) {

        super(sessionmgr);

        String transactionId = pd.TransactionID();
        String payeeType = pd.getPayeeType();

        // A payment counts as recurring whenever its model ID is non-blank, whatever else
        // PaymentFields reports.
        boolean isRecurring = !LptUtil.isNullOrBlank(pd.RecurringPaymentModelID());

        String claimCode = "";
        String payeeReferenceID = pd.PayeeReferenceID();
        PayeeReferenceType refType = pd.PayeeReferenceIDType();

        Request request = new Request();
        // getPayeeType() must not be null here, because equalsIgnoreCase is called on it. The
        // later blank check only covers empty or whitespace types.
        if (payeeType.equalsIgnoreCase("merchant")) {
            request.ClaimCode = claimCode;
            // TransferToken is left null for merchants.
            request.PayeeReferenceId = null;
            request.PayeeReferenceIdType = PayeeReferenceType.Unknown;

        } else {
            request.TransferToken = pd.TransactionID();
            if (refType == PayeeReferenceType.Phone) {
                // Only phone references are reformatted. Other types are sent exactly as stored.
                request.PayeeReferenceId = LptUtil.formatPhoneNumber(payeeReferenceID);
            } else {
                request.PayeeReferenceId = payeeReferenceID;
            }
            request.PayeeReferenceIdType = refType;

            // The transaction already travels in the body as TransferToken, so a non-recurring
            // cancel puts 0 in the path instead.
            transactionId = "0";
        }

        setRequestString(mGson.toJson(request));

        StringBuilder uri = new StringBuilder("Payment/Scheduled/Cancel/");
        uri.append(accountId);
        uri.append("/");

        // For example, account A1 with model M7 and type Person gives
        // Payment/Scheduled/Cancel/A1/M7?IsRecurring=true&PayeeType=Person. A non-recurring
        // merchant payment T9 gives
        // Payment/Scheduled/Cancel/A1/T9?IsRecurring=false&PayeeType=merchant.
        if (isRecurring) {
            uri.append(pd.RecurringPaymentModelID());
            uri.append("?IsRecurring=").append("true");
        } else {
            uri.append(transactionId);
            uri.append("?IsRecurring=").append("false");
        }

        if (!LptUtil.isNullOrBlank(payeeType)) {
            uri.append("&").append("PayeeType=").append(payeeType);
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

    /**
     * Gson writes these field names as the JSON keys of the body.
     */
    public class Request {
        public String TransferToken;
        public String PayeeReferenceId;
        public PayeeReferenceType PayeeReferenceIdType;
        public String ClaimCode;

        private Request() {}
    }
}
