/*
 * Lists written checks filtered by a status mask and a number of months of history, both placed in
 * the query string. The static cache extracts the Checks array from a cached response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.PaperChecksListResponse;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

public class PaperChecksListPacket extends GdcGetPacket
{
    public static final GdcCache<GDArray<WrittenCheck>, PaperChecksListResponse>
            cache = new GdcCache<GDArray<WrittenCheck>, PaperChecksListResponse>() {
                @Override
                public GDArray<WrittenCheck> extract(PaperChecksListResponse cachedValue) {
                    return cachedValue.Checks;
                }
            };

    public PaperChecksListPacket(SessionManager session, int statusMask, int monthsOfHistory) {
        super(session, PaperChecksListResponse.class);
        // Example: statusMask 3 and monthsOfHistory 6 give
        // "Payment/WrittenCheck/List?StatusMask=3&MonthsOfHistory=6".
        m_uri = "Payment/WrittenCheck/List?StatusMask=" +
                statusMask + "&MonthsOfHistory=" + monthsOfHistory;
    }
}
