/*
 * Hosts the transaction list fragment and adds title-bar, filter and back-button behaviour around
 * it. Feature flags loaded from the fragment decide the title bar at creation. A back press first
 * clears an active filter, and only a second press closes the screen.
 */
package com.aldania.core.activity.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.analytics.AppHelper;
import app.click.ActionClickListener;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.fragment.TransactionListFragment;

public class DashBoardTransactionListActivity extends BaseActivity {
    public TransactionListFragment transactionListFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dashboard_transaction_list);

        transactionListFragment = (TransactionListFragment)getSupportFragmentManager().findFragmentById(R.id.transaction_list_fragment);
        // Flags must be loaded before showStatement, showFees and showDispute are read below. Any
        // one of them being set gives the title a more-menu icon with a right-button action.
        transactionListFragment.loadFeatureFlags();
        boolean hasFeatures = transactionListFragment.showStatement || transactionListFragment.showFees ||
                transactionListFragment.showDispute;

        if (hasFeatures) {
            titleBar.setTitleWithIcon(R.string.transactions, R.drawable.ic_titlebar_more, true);
            titleBar.setRightButtonClickListener(new ActionClickListener(this, 10));
        } else {
            titleBar.setTitle(R.string.transactions);
        }
    }

    public void onFilter(View view) {
        AppHelper.logEvent("transaction.action.filterStarted", null);
        // The filter screen is launched from the fragment with request code 1, so its result goes
        // to the fragment's onActivityResult.
        transactionListFragment.startActivityForResult(new Intent(transactionListFragment.getActivity(), TransactionFilterActivity.class), 1);
    }

    @Override
    public final void onBackPressed() {
        boolean consumed = false;
        // While filtering, back restores the merged, unfiltered list and the written checks
        // instead of leaving the screen.
        if(transactionListFragment.filtering) {
            transactionListFragment.filtering = false;
            transactionListFragment.showTransactions(transactionListFragment.mergeTransactionLists(), transactionListFragment.writtenChecks);
            consumed = true;
        }
        if(!consumed) finish();
    }
}
