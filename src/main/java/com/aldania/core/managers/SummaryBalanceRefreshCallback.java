/*
 * Acts as the success hook of a balance load, reaching through its AccountSummaryCallback parent
 * to the shared userDataManager.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;

/**
 * Clears isSummaryRefreshing once the follow-up balance load succeeds.
 */
final class SummaryBalanceRefreshCallback extends DataManager.SuccessCallback {
    public final AccountSummaryCallback parent;

    public SummaryBalanceRefreshCallback(AccountSummaryCallback parent) {
        this.parent = parent;
    }

    @Override
    public boolean isSuccessful(GdcResponse response) {
        parent.userDataManager.isSummaryRefreshing = false;
        // It always returns true, so the response is never rejected here.
        return true;
    }
}
