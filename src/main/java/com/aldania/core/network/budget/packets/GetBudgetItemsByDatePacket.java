/*
 * Describes a GET for an account's budget items between two dates, decoded as
 * GetBudgetItemsByDateResponse. The static cache is shared by every instance and keeps only the
 * BudgetItems list from a stored response.
 */
package com.aldania.core.network.budget.packets;

import com.aldania.core.data.gdc.BudgetItem;
import com.aldania.core.data.gdc.GetBudgetItemsByDateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GetBudgetItemsByDatePacket extends GdcGetPacket {
    public static final GdcCache<ArrayList<BudgetItem>, GetBudgetItemsByDateResponse> cache = new GdcCache<ArrayList<BudgetItem>, GetBudgetItemsByDateResponse>() {
        @Override
        public ArrayList<BudgetItem> extract(GetBudgetItemsByDateResponse response) {
            return response.BudgetItems;
        }
    };

    public GetBudgetItemsByDatePacket(SessionManager ctx, String accountId, Date startDate, Date endDate) {
        super(ctx, GetBudgetItemsByDateResponse.class);
        // Both dates pass through LptUtil.formatDate, so start and end share one format. The id
        // goes into the path and the dates into the query string, none of them URL-encoded.
        m_uri = String.format(Locale.US, "Budget/%s/Date?startDate=%s&endDate=%s",
                accountId, LptUtil.formatDate(startDate), LptUtil.formatDate(endDate));
    }
}
