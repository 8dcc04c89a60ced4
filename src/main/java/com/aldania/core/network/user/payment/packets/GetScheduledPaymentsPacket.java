/*
 * Lists the pending payments of one account through GdcGetPacket, with PaymentScheduledResponse as
 * the reply type. Its query string is built the same way as the payment history query: the start
 * date always, and the count and token parameters only when they are set. A static response cache
 * is declared alongside.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PaymentHistoryRequest;
import com.aldania.core.data.gdc.PaymentScheduledResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;
import com.aldania.core.util.LptUtil;

public class GetScheduledPaymentsPacket extends GdcGetPacket {

    /**
     * This one static instance is shared by every account and request.
     */
    public static final GdcResponseCache<PaymentScheduledResponse> cache = new GdcResponseCache<>();

    public GetScheduledPaymentsPacket(SessionManager sessionmgr,
                                      String accountId,
                                      PaymentHistoryRequest req) {
        super(sessionmgr, PaymentScheduledResponse.class);

        StringBuilder uri = new StringBuilder("Payment/Pending/List/").append(accountId)
                .append("?startDate=")
                .append(LptUtil.formatDate(req.StartDate));

        // Counts of zero or less are omitted, so the server's defaults apply.
        if (req.NumOfDays > 0) {
            uri.append("&numOfDays=").append(req.NumOfDays);
        }

        if (req.MaxNumberOfPayments > 0) {
            uri.append("&maxNumberOfPayments=").append(req.MaxNumberOfPayments);
        }

        if (req.PagingToken != null) {
            uri.append("&pagingToken=").append(req.PagingToken);
        }
        m_uri = uri.toString();
    }
}
