/*
 * Handles a tap on one statement row. It shows a loading dialog on the activity and asks the
 * account data manager to load that statement by id and content type. It then stores the row's
 * title in the activity so the result handler can pass it to the detail screen.
 */
package com.aldania.core.activity.dashboard;

import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.data.gdc.StatementItem;

public final class StatementItemClickListener implements View.OnClickListener {

    public final DashboardStatementHistoryActivity.AccountStatementAdapter adapter;
    public final StatementItem statementItem;
    public final String statementTitle;

    public StatementItemClickListener(
        DashboardStatementHistoryActivity.AccountStatementAdapter adapter,
        StatementItem statementItem,
        String statementTitle) {
        // Holds the adapter rather than the activity; the activity is reached through
        // adapter.getActivity() at click time.
        this.adapter = adapter;
        this.statementItem = statementItem;
        this.statementTitle = statementTitle;
    }

    @Override
    public final void onClick(final View v) {

        // Display progress dialog to temporarily block access
        final DashboardStatementHistoryActivity activity = this.adapter.getActivity();
        activity.showProgressDialog(
            R.string.loading
        );

        StatementItem item = statementItem;

        // Sends request
        activity.accountDataManager.loadStatement(
            activity,
                item.StatementId,
                item.ContentType,
                activity.getString(R.string.app_name));

        // Form header title
        activity.statementTitle = statementTitle;
    }
}
