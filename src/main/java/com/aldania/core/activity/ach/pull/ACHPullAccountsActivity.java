/*
 * Lists the user's linked bank accounts for ACH pull. Each resume shows progress and asks the
 * gateway manager for the linked accounts. onServiceResult then either fills the RecyclerView or
 * switches to the empty state, and also sets whether the add-account row is visible. Tapping that
 * row opens ACHPullWebViewActivity for a result. A successful returned Intent waits in
 * pendingIntent until the next load that contains accounts, which the resume refetch triggers. The
 * gateway listener is added in onCreate and removed in onDestroy.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretix.greendot.R;
import app.analytics.AppHelper;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;

import java.util.ArrayList;

public class ACHPullAccountsActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public LinearLayout addAccountLayout;
    public LinearLayout emptyStateLayout;

    /**
     * Set only by onActivityResult and cleared right after ACHPullUtils shows it, so the
     * add-account result appears once. If the next load returns no accounts, it stays pending.
     */
    public Intent pendingIntent;

    @Override
    public Dialog createDialog(int dialogId) {
        switch (dialogId){
            case 1904:
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
            case 4102:
                return ACHPullUtils.createNotEligibleDialog(this);
            case 4101:
                return HoloDialog.createNonCancelableDialog(this, getString(R.string.generic_error_msg),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
            default:
                break;
        }

        return null;
    }

    @Override
    public void onServiceResult(final int requestId, final int resultCode, final Object data) {
        super.onServiceResult(requestId, resultCode, data);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only results with requestId == 201 are handled here; any other result leaves the
                // loading progress on screen.
                if (requestId != 201) {
                    return;
                }
                hideProgressDialog();
                switch (resultCode) {
                    // 162 carries an ACHPullLinkedAccountsResponse; an empty linkedaccounts list
                    // switches to the empty state.
                    case 162:
                        ACHPullLinkedAccountsResponse response = (ACHPullLinkedAccountsResponse) data;
                        if (response.linkedaccounts.size() > 0) {
                            showEmptyState(ACHPullAccountsActivity.this, false);
                            // This runs after showEmptyState(false), which hid the add row. When
                            // remote boolean 11 is true it re-shows that row, so the order of
                            // these two steps matters.
                            if(AppHelper.getRemoteBoolean(11)) {
                                addAccountLayout.setVisibility(View.VISIBLE);
                            }else{
                                addAccountLayout.setVisibility(View.GONE);
                            }

                            if (pendingIntent!=null) {
                                ACHPullUtils.showAddAccountResult(ACHPullAccountsActivity.this,pendingIntent);
                                pendingIntent = null;
                            }

                            // A new adapter is built on every load and keeps the response's list
                            // itself.
                            AccountListAdapter adapter = new AccountListAdapter(response.linkedaccounts);
                            recyclerView.setAdapter(adapter);
                        } else {
                            showEmptyState(ACHPullAccountsActivity.this, true);
                        }
                        break;
                    // Failure code 163 shows dialog 4101, whose tap closes the activity.
                    case 163:
                        showDialogById(4101);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 232 (the add-account launch) with RESULT_OK and a non-null Intent is kept.
        // Android delivers this before onResume, so the refetch started there is what shows it.
        if (requestCode == 232
            && resultCode == Activity.RESULT_OK) {
            if (data!=null) {
                pendingIntent = data;
            }
        }
    }

    /**
     * Empty shows the message and the add row and hides the list. Non-empty does the reverse, and
     * callers may re-show the add row afterwards.
     */
    public static void showEmptyState(ACHPullAccountsActivity activity, Boolean isEmpty){
        if (isEmpty) {
                activity.recyclerView.setVisibility(View.GONE);
                activity.emptyStateLayout.setVisibility(View.VISIBLE);
                activity.addAccountLayout.setVisibility(View.VISIBLE);
        }else{
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.emptyStateLayout.setVisibility(View.GONE);
            activity.addAccountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed(){
        AppHelper.logEvent("achPull.action.accountsBackTap", null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_accounts);

        GatewayAPIManager.getInstance().addListener(this);
        titleBar.setTitleResource(R.string.ach_transfer_accounts);

        recyclerView = findViewById(R.id.recyclerview);
        addAccountLayout = findViewById(R.id.ll_add_account);
        emptyStateLayout = findViewById(R.id.ll_account_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.logEvent("achPull.action.accountsAddAccountTap", null);

                Intent intent = new Intent(ACHPullAccountsActivity.this, ACHPullWebViewActivity.class);
                intent.putExtra("intent_extra_ach_pull_plaid_entrance", 1);
                // Request code 232 is the one onActivityResult checks for.
                startActivityForResult(intent, 232);
            }
        });

        AppHelper.logEvent("achPull.state.accountsShown", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress is shown on every resume and is hidden only by a result with requestId == 201.
        showProgressDialog(R.string.loading);
        // The reply comes back through onServiceResult above, which acts only on requestId 201.
        GatewayAPIManager.getInstance().getAchPullLinkedAccounts(ACHPullAccountsActivity.this);
    }

    /**
     * Binds each linked account to a row that shows the institution name and a masked account
     * line.
     */
    public class AccountListAdapter extends RecyclerView.Adapter {
        public final ArrayList<ACHPullLinkedAccountsResponse.LinkedAccountItem> accounts;

        public AccountListAdapter(@NonNull ArrayList<ACHPullLinkedAccountsResponse.LinkedAccountItem> content) {
            accounts = content;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            AccountViewHolder viewHolder = (AccountViewHolder) holder;
            ACHPullLinkedAccountsResponse.LinkedAccountItem item = accounts.get(position);
            viewHolder.titleView.setText(item.institutionname);
            // For example, accountname "Checking" with last four "1234" becomes "Checking
            // ****1234".
            String accountName = item.accountname+ " ****" + item.accountnumberlast4;
            viewHolder.contentView.setText(accountName);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_ach_account_transfer_bank, parent, false);
            return new AccountViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }
    }

    /**
     * Caches the two text views of a row so binding avoids repeated lookups.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder{
        public final TextView titleView;
        public final TextView contentView;

        public AccountViewHolder(View view){
            super(view);
            titleView = view.findViewById(R.id.txt_ack_account_bank_title);
            contentView = view.findViewById(R.id.txt_ach_bank_content);
        }
    }
}
