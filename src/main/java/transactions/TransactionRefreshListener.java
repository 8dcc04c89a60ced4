package transactions;

import com.aldania.core.extension.pulltorefresh.PullToRefreshBase;
import com.aldania.core.fragment.TransactionListFragment;

/**
 * Pull-to-refresh of the transaction list: drops the cached transactions and loads them again
 * in refresh mode, so the fragment closes the refresh header when the data arrives.
 */
public final class TransactionRefreshListener implements PullToRefreshBase.OnRefreshListener {

    /** TransactionListFragment's refresh load mode. */
    private static final int LOAD_REFRESH = 2;

    public final TransactionListFragment fragment;

    public TransactionRefreshListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.accountDataManager != null) {
            fragment.accountDataManager.clearTransactionCache();
        }
        fragment.loadTransactions(LOAD_REFRESH);
    }
}
