/*
 * Requests details of one scheduled payment of an account through GdcGetPacket. The path ends with
 * either the recurring model ID or the transaction ID, followed by the payee ID, the payee type
 * and an IsRecurring flag. The three-argument constructor delegates with freq set to true.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentDetailsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;

public class GetScheduledPaymentDetailsPacket extends GdcGetPacket {

    public GetScheduledPaymentDetailsPacket(SessionManager sessionmgr, String accountId, final PaymentFields pmtFields,
                                            final boolean freq) {
        super(sessionmgr, ScheduledPaymentDetailsResponse.class);

        StringBuilder uri = new StringBuilder("Payment/Scheduled/Details/").append(accountId).append("/");
        // The model ID is used only when the payment is recurring and freq is true. A recurring
        // payment with freq false goes through the transaction ID branch.
        if (pmtFields.IsRecurring() && freq) {
            uri.append(pmtFields.RecurringPaymentModelID());

            uri.append("?PayeeID=").append(pmtFields.PayeeID());
            uri.append("&PayeeType=").append(pmtFields.getPayeeType());
            // IsRecurring() is true inside this branch, so this always appends "true".
            uri.append("&IsRecurring=").append(pmtFields.IsRecurring());

        } else {
            uri.append(pmtFields.TransactionID());

            uri.append("?PayeeID=").append(pmtFields.PayeeID());
            uri.append("&PayeeType=").append(pmtFields.getPayeeType());
            // This branch sends false even when the payment itself is recurring.
            uri.append("&IsRecurring=").append("false");
        }
        m_uri = uri.toString();
    }

    public GetScheduledPaymentDetailsPacket(SessionManager sessionmgr,
                                            String accountId,
                                            final PaymentFields pmtFields) {
        // Defaults freq to true, so recurring payments are looked up by their model ID.
        this(sessionmgr, accountId, pmtFields, true);
    }

}
