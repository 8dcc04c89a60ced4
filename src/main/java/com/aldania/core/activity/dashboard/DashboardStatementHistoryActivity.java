/*
 * Shows the account's statements as a list and opens a chosen one in a detail screen. onCreate
 * shows the loading view and asks the account data manager for the statements. onServiceResult
 * receives each answer on the UI thread and switches between the loading, empty, error and list
 * views. Each row gets a StatementItemClickListener, which asks the manager to load that statement
 * and stores its title in statementTitle. When the load result arrives, onServiceResult opens
 * SettingsFormDetailActivity with that title and the file path. The activity registers as a
 * manager listener in onCreate and removes itself in onDestroy.
 */
package com.aldania.core.activity.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.activity.settings.SettingsFormDetailActivity;
import com.aldania.core.data.gdc.ListStatementsResponse;
import com.aldania.core.data.gdc.StatementItem;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.ListStatementsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.File;
import java.util.ArrayList;

public class DashboardStatementHistoryActivity extends BaseListActivity
{
    /**
     * Used wherever a zero is needed: as the first range argument of the statement request and as
     * the empty top and bottom drawables of each row.
     */
    public static final int ZERO = 0;

    public View noResultView;
    public ListView statementListView;
    public TextView emptyView;
    public View listContainer, loadingView;
    public AccountDataManager accountDataManager;
    public LayoutInflater inflater;
    /**
     * Starts empty and is replaced by the list from the response, which then backs the adapter.
     */
    public ArrayList<StatementItem> statements;
    /**
     * Title of the statement last clicked; StatementItemClickListener writes it and the
     * load-result branch reads it when opening the detail screen.
     */
    public String statementTitle;

    // Overrides BaseListActivity onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_dashboard_statement_history_for_wmt);
        titleBar.setTitle(R.string.transaction_bank_statements);

        listContainer = findViewById( R.id.list );

        emptyView = findViewById(R.id.tv_empty_view);

        inflater = LayoutInflater.from(this);

        accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        // Registers this activity for onServiceResult callbacks; onDestroy removes it again.
        accountDataManager.addListener(this);

        statements = new ArrayList<StatementItem>();
        // ensureListView sets up the inherited listView field, which is kept as statementListView
        // so the adapter can be set once statements arrive.
        ensureListView();
        statementListView = listView;

        noResultView = findViewById(R.id.layout_search_no_result);
        loadingView = findViewById(R.id.layout_search_loading);

        // Only the loading view is visible until the first result arrives.
        listContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        // Request all statements in one list
        accountDataManager.sendRequest(this,
            new ListStatementsPacket(accountDataManager.sessionManager, accountDataManager.accountId, ZERO, Integer.MAX_VALUE),
            38, 39);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int result, final int requestCode, final Object data)
    {
        // Handles returned data
        runOnUiThread(new Runnable() {

            public void run()
            {
                // The else-if branches below belong to the inner if, so every case here runs only
                // when result is 40; any other result changes nothing on screen.
                if(result == 40)
                    if (requestCode == 38) {
                        // The response list replaces the empty one. A null or empty list shows the
                        // empty view and leaves the list container hidden.
                        statements = ((ListStatementsResponse)data).Statements;

                        loadingView.setVisibility(View.GONE);

                        if (LptUtil.isNullOrEmpty(statements)) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            listContainer.setVisibility(View.VISIBLE);
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }

                            AccountStatementAdapter adapter = new AccountStatementAdapter(
                                DashboardStatementHistoryActivity.this,
                                statements);
                            statementListView.setAdapter(adapter); // adapter fills in list view
                        }
                    }
                    else if (requestCode == 39)
                    {
                        ((TextView)noResultView.findViewById(R.id.txt_msg)).setText(R.string.gdc_unexpected_error);
                        // For code 39 the error text is set, the loading, list and empty views are
                        // hidden and the no-result view is shown instead.
                        loadingView.setVisibility(View.GONE);
                        noResultView.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    else if(requestCode == 44)
                    {
                        // Result of a load started by a row click: the returned data is joined to
                        // the app's private files directory with a separator, and that path goes
                        // to the detail screen together with the clicked title.
                        hideProgressDialog();
                        String fileName = getFilesDir().getPath() + File.separator + data;
                        Intent intent = new Intent(DashboardStatementHistoryActivity.this, SettingsFormDetailActivity.class);
                        intent.putExtra("intent_extra_form_title", statementTitle);
                        intent.putExtra("intent_extra_statement_name", fileName);
                        startActivity(intent);
                    }
                    else if (requestCode == 45)
                    {
                        String fileName = (String) data;
                        "txt".equalsIgnoreCase("txt");
                    }
                    else if (requestCode == 46) {
                        // Failure of a statement load: the progress dialog shown by the click is
                        // closed and the error message replaces the list.
                        hideProgressDialog();
                        ((TextView)noResultView.findViewById(R.id.txt_msg)).setText(R.string.gdc_unexpected_error);
                        noResultView.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    }
            }
        });
    }

    public final class AccountStatementAdapter extends ArrayAdapter<StatementItem>
    {
        /**
         * Backs the list with the given statements, using the statement item layout for rows.
         */
        public AccountStatementAdapter(final DashboardStatementHistoryActivity activity, final ArrayList<StatementItem> statements)
        {
            super(activity, R.layout.item_account_statment, statements);
        }

        // The activity this adapter belongs to
        public DashboardStatementHistoryActivity getActivity()
        {
            // As an inner class it returns the enclosing activity; StatementItemClickListener uses
            // this to reach the activity's manager and its title field.
            return DashboardStatementHistoryActivity.this;
        }

        @Override
        public final View getView(final int position, View convertView, final ViewGroup parent)
        {
            StatementHolder holder = null;
            // A row is inflated only when no recycled view is offered. Its holder keeps the date
            // TextView so that later reuse skips findViewById.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_account_statment, parent, false);
                holder = new StatementHolder();
                holder.dateView = (TextView)convertView.findViewById(R.id.statement_date);
                convertView.setTag(holder);
            }
            else //reuse
            {
                holder = (StatementHolder)convertView.getTag();
            }

            final StatementItem item = (StatementItem)getItem(position);

            // Title shows the statement's start and end dates
            String statementTitle = getString(
                R.string.e_statement_start_ending,
                    LptUtil.formatDate(item.StartDate, "MM/dd/yyyy"),
                    LptUtil.formatDate(item.EndDate, "MM/dd/yyyy"));

            holder.dateView.setText(statementTitle);
            // The date range sits between a leading statement icon and a trailing arrow. The same
            // title string is handed to the row's new click listener, so a recycled row always
            // opens the statement now at its position.
            holder.dateView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_transactions_more_statement, ZERO, R.drawable.arrow_right, ZERO);

            // Defines and sets click handler for row views
            convertView.setOnClickListener(new StatementItemClickListener(this, item, statementTitle));

            return convertView;
        }

        public final class StatementHolder
        {
            public TextView dateView;
        }
    }
}
