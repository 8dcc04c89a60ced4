/*
 * Requests the payment history of one account through GdcGetPacket. The constructor builds the
 * query from a PaymentHistoryRequest: the start date is always included, and the other parameters
 * are added only when they are set. A static cache pulls the Payments array out of each
 * PaymentHistoryResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentHistoryRequest;
import com.aldania.core.data.gdc.PaymentHistoryResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

public class GetPaymentHistoryPacket extends GdcGetPacket {

    public GetPaymentHistoryPacket( SessionManager sessionmgr,
                                    String accountId,
                                    PaymentHistoryRequest req)
    {
        super(sessionmgr, PaymentHistoryResponse.class);

        StringBuilder uri = new StringBuilder("Payment/History/").append(accountId)
                .append("?startDate=")
                .append(LptUtil.formatDate(req.StartDate));
        // A zero or negative count is left out. For example, account A1 with NumOfDays 30,
        // MaxNumberOfPayments 0 and no token gives Payment/History/A1?startDate=…&numOfDays=30.
        if (req.NumOfDays > 0) {
            uri.append("&numOfDays=").append(req.NumOfDays);
        }

        if (req.MaxNumberOfPayments > 0) {
            uri.append("&maxNumberOfPayments=").append(req.MaxNumberOfPayments);
        }

        // The paging token is appended unencoded. An empty token still adds the parameter, because
        // only null is checked.
        if (req.PagingToken != null) {
            uri.append("&pagingToken=").append(req.PagingToken);
        }
        m_uri = uri.toString();
    }

    /**
     * This one static instance is shared by every account and request.
     */
    public static final GdcCache<GDArray<PaymentFields>, PaymentHistoryResponse> cache =
            new GdcCache<GDArray<PaymentFields>, PaymentHistoryResponse>()
            {
                @Override
                public GDArray<PaymentFields> extract(PaymentHistoryResponse response) {
                    return response.Payments;
                }
            };
}
