/*
 * Shows the transfer history of one external account passed in the intent. onResume shows a
 * loading state and fetches that account's transfers through the cached account data manager.
 * onServiceResult reads the list back from the cache. It either shows the "no transfers yet"
 * message or rebuilds the adapter rows as one header followed by the transfers whose status is
 * listed. The activity registers as a data listener in onCreate and removes itself in onDestroy.
 */
package com.aldania.core.activity.ach.push;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.data.gdc.ACHTransfer;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.BaseHeaderAdapter;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetTransfersPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

public class ACHTransferListActivity extends BaseListActivity {
    private static final int PACKET_ID_TRANSFERS = 85;

    public AccountDataManager accountDataManager;
    public ExternalAccount externalAccount;
    public LinearLayout emptyLayout;
    public View progressView;
    public LinearLayout noResultLayout;
    public ListView transferListView;
    public ACHTransfersAdapter adapter;
    public ArrayList<ACHTransfer> transfers;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_transfer_list);

        externalAccount = getIntent().getParcelableExtra("ach_account_parcel");
        // Without the account extra the screen finishes at once, before any listener or view
        // setup.
        if (externalAccount == null) {
            AppLogger.logError("No extra of account when starting ACH transaction list screen");
            finish();
            return;
        }

        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();

        accountDataManager.addListener(this);

        titleBar.setTitleWithDone(getString(R.string.ach_transfer_history), false, true);

        adapter = new ACHTransfersAdapter(this);
        bindAdapter(adapter);
        // The adapter keeps both names: the header title prefers the nickname, while the row
        // direction text always uses the bank name.
        adapter.bankName = externalAccount.BankName;
        adapter.nickName = externalAccount.NickName;

        emptyLayout = findViewById(R.id.layout_empty);
        noResultLayout = emptyLayout.findViewById(R.id.layout_noresult);
        TextView txtMsg = noResultLayout.findViewById(R.id.txt_msg);
        txtMsg.setText(R.string.ach_no_transfer_yet);
        progressView = emptyLayout.findViewById(R.id.layout_progressive);

        // ensureListView is called before listView is read so the field is populated.
        ensureListView();
        transferListView = listView;
        transferListView.setDivider(null);
        transferListView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (accountDataManager != null) {
            accountDataManager.removeListener(this);
        }
        transfers = null;
        accountDataManager = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The empty layout doubles as the loading state: progress visible and no-result message
        // hidden until the data arrives.
        emptyLayout.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        // The transfer list arrives under 85 on success and 86 on failure.
        accountDataManager.fetchCached(this,
                new GetTransfersPacket(accountDataManager.sessionManager, accountDataManager.accountId,
                        externalAccount.ExternalAccountID),
                     PACKET_ID_TRANSFERS,
                     PACKET_ID_TRANSFERS + 1,
                    GetTransfersPacket.cache(externalAccount.ExternalAccountID));
    }

    @Override
    public final void onServiceResult(final int status, final int packetId, final Object response) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only status 40 is acted on. Any other status leaves the loading state showing.
                if (status == 40) {
                    if (packetId == ACHTransferListActivity.PACKET_ID_TRANSFERS) {

                        // The list is read from the per-account cache, not from the response
                        // argument.
                        transfers = (ArrayList<ACHTransfer>) GetTransfersPacket.cache(
                                externalAccount.ExternalAccountID).get();
                        if (transfers.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            // The rows are cleared on every successful result, so repeated resumes
                            // never duplicate entries.
                            ArrayList rows = adapter.rows;
                            rows.clear();
                            List<BaseHeaderAdapter.RowDetail> details = null;
                            for (ACHTransfer transfer : transfers) {
                                BaseHeaderAdapter.RowDetail detail = adapter.new RowDetail(transfer);
                                // Only transfers with one of these six statuses are kept. A
                                // transfer with any other status gets no row.
                                switch (transfer.TransferStatus) {
                                    case Pending:
                                    case Completed:
                                    case Failed:
                                    case Rejected:
                                    case Cancelled:
                                    case Unspecified:
                                        if (details == null) {
                                            details = new ArrayList<>();
                                        }
                                        details.add(detail);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            String title = adapter.context.getString(R.string.ach_account_transfers,
                                    LptUtil.isNullOrEmpty(adapter.nickName) ? adapter.bankName : adapter.nickName);
                            // One header row followed by the transfers
                            if (!LptUtil.isNullOrEmpty(details)) {
                                BaseHeaderAdapter.RowHeader rowHeader = adapter.new RowHeader(title);
                                // Two lines leave room for a long account name in the title.
                                rowHeader.maxLines = 2;
                                rows.add(rowHeader);
                                rows.addAll(details);
                            }
                            adapter.notifyDataSetChanged();

                        }
                    } else if (packetId == ACHTransferListActivity.PACKET_ID_TRANSFERS + 1) {

                        LptNetworkErrorMessage.showAchAccountErrorDialog(
                                ACHTransferListActivity.this, (GdcResponse) response);
                    }
                }
            }
        });
    }
}
