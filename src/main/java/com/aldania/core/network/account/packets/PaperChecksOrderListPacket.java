/*
 * Lists written-check orders from the given number of months of history through the GET base
 * class. The static cache extracts the Orders array from a cached response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.PaperChecksOrderListResponse;
import com.aldania.core.data.gdc.WrittenCheckOrder;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

public class PaperChecksOrderListPacket extends GdcGetPacket
{
    public static final GdcCache<GDArray<WrittenCheckOrder>, PaperChecksOrderListResponse>
            cache = new GdcCache<GDArray<WrittenCheckOrder>, PaperChecksOrderListResponse>() {
                @Override
                public GDArray<WrittenCheckOrder> extract(PaperChecksOrderListResponse cachedValue) {
                    return cachedValue.Orders;
                }
            };

    public PaperChecksOrderListPacket(SessionManager session, int monthsOfHistory) {
        super(session, PaperChecksOrderListResponse.class);
        // Example: 12 months gives "Payment/WrittenCheck/Order/List?MonthsOfHistory=12". The value
        // is not range-checked here.
        m_uri = "Payment/WrittenCheck/Order/List?MonthsOfHistory=" + monthsOfHistory;
    }
}
