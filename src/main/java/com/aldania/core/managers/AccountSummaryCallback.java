/*
 * Handles a successful account summary for UserDataManager.loadSummary. Each non-null account goes
 * through one AccountAdder under the manager's accountLock. When a refresh was requested, a
 * prepaid balance reload is started, and then the summary timestamp and refresh flags are reset.
 * It returns true in every case, even when the response carries no accounts, which is only logged.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.AccountSummaryResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

import app.analytics.AppHelper;
import logging.AppLogger;

final class AccountSummaryCallback extends DataManager.SuccessCallback {

    public final UserDataManager userDataManager;
    public final ILptServiceListener listener;

    public AccountSummaryCallback(UserDataManager userDataManager, ILptServiceListener listener) {
        this.userDataManager = userDataManager;
        this.listener = listener;
    }

    @Override
    public boolean isSuccessful(GdcResponse response) {
        final AccountSummaryResponse summaryResponse = (AccountSummaryResponse)response;
        ArrayList<AccountFields> accounts = summaryResponse.Accounts;
        if (LptUtil.isNullOrEmpty(accounts)) {
            AppLogger.logWarning("addToAccount: accounts are null or empty");
            AppHelper.logException("addToAccount: accounts are null or empty",
                    new IllegalStateException("ERROR_ADD_TO_ACCOUNT"));
        } else {
            // The lock is held for the whole list, so other code locking the same object sees
            // either none or all of this batch.
            synchronized (userDataManager.accountLock) {
                AccountAdder accountAdder = new AccountAdder(userDataManager);
                if (accounts != null) {
                    for (AccountFields account : accounts) {
                        if (account != null) {
                            accountAdder.addAccount(account);
                        }
                    }
                }
            }
        }

        // needsSummaryRefresh is raised by expireRewardInfo; here it marks isSummaryRefreshing and
        // reloads the prepaid balance, handing this callback to SummaryBalanceRefreshCallback.
        if (userDataManager.needsSummaryRefresh) {
            userDataManager.isSummaryRefreshing = true;

            userDataManager.getPrepaidAccountDataManager().loadBalanceInfo(
                    listener,
                    userDataManager.getPrepaidAccountId(),
                    new SummaryBalanceRefreshCallback(this),
                    false);
        }
        // lastSummaryTime restarts the 420000 ms window of isSummaryStale. With both flags false,
        // the next loadSummary is answered without a request until that window ends, the map
        // empties, or a refresh is requested again.
        userDataManager.lastSummaryTime = System.currentTimeMillis();
        userDataManager.needsSummaryRefresh = false;
        userDataManager.shouldRefreshSummary = false;
        return true;
    }
}
