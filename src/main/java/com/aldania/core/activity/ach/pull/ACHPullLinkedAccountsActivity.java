/*
 * Lists the user's linked outside bank accounts and their past pull transfers. It starts a new
 * transfer from the selected account and cancels pending transfers. Each onResume sends two
 * gateway requests in parallel behind one progress dialog. onServiceResult fills the account list
 * and the transfer list and hides the dialog once both have answered. Cancelling is a three-step
 * exchange: the transactions adapter calls cancelTransfer, which stores the transfer and shows a
 * confirmation dialog. Confirming sends the cancel request, whose result shows a success or error
 * dialog and clears the stored transfer. The gateway listener is registered in onCreate and
 * removed in onDestroy.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gateway.GetACHTransactionHistoryResponse;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.MetricsManager;
import com.aldania.core.managers.RemoteConfigFeature;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class ACHPullLinkedAccountsActivity extends BaseActivity implements ICancelACHTransferListener, ILptServiceListener
{
    /**
     * Replaced only when a linked-accounts result has at least one account; the link button reads
     * its selection.
     */
    ACHPullLinkedAccountsAdapter linkedAccountsAdapter;
    /**
     * Replaced on every transfer-history result, success or failure; the link button passes its
     * count on to the transfer screen.
     */
    ACHPullTransactionsAdapter transactionsAdapter;

    private LptButton linkButton;
    private LinearLayout linkedListLayout;
    private TextView noLinkedAccountsText;
    private ListView linkedListView;
    private TextView noTransferText;
    private ListView transactionsListView;
    private TextView description1Text;
    private TextView description2Text;
    private TextView description1ContinueText;

    /**
     * Each flag records that the other of the two parallel requests has already answered. Every
     * result sets the flag its counterpart checks, so the progress dialog is hidden by whichever
     * result arrives second. Both flags are reset in onResume.
     */
    private boolean transactionsLoading = false;
    private boolean linkedAccountsLoading = false;

    /**
     * The transfer awaiting cancellation, set by cancelTransfer and read by the confirmation and
     * success dialogs. It is cleared when the user backs out or a cancel result arrives.
     */
    private String transferId;
    private String transferNote;
    private String transferLabel;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ach_pull_linked_accounts);

        linkButton = (LptButton)findViewById(R.id.btn_ach_pull_linked);
        linkedListLayout = (LinearLayout)findViewById(R.id.ll_ach_pull_linked_list);
        noLinkedAccountsText = (TextView)findViewById(R.id.tv_ach_pull_linked_no_data);
        linkedListView = (ListView)findViewById(R.id.list_ach_pull_linked);
        noTransferText = (TextView)findViewById(R.id.txt_no_transfer);
        transactionsListView = (ListView)findViewById(R.id.list_ach_pull_transactions);

        titleBar.setTitleWithBack(
                R.string.ach_pull_linked_title,
                R.string.add
        );
        // Opens the web screen for linking another account. The button is only visible when
        // onServiceResult calls showRightButton.
        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openActivity(ACHPullWebViewActivity.class);
            }
        });

        description1Text = (TextView)findViewById(R.id.tv_ach_pull_linked_description_1);
        description2Text = (TextView)findViewById(R.id.tv_ach_pull_linked_description_2);
        description1ContinueText = (TextView)findViewById(R.id.tv_ach_pull_linked_description_1_continue);

        final String description2 = getString(R.string.ach_pull_linked_description_2, getString(R.string.brand_name));

        description2Text.setText(description2);

        linkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button starts disabled in onResume and is enabled only by
                // onSelectChangedListener. That listener is attached to the adapter when accounts
                // load, so an adapter exists by the time this runs.
                Intent intent = new Intent(ACHPullLinkedAccountsActivity.this, ACHPullTransferInputActivity.class);
                ACHPullLinkedAccountsAdapter adapter = linkedAccountsAdapter;
                // A selected position outside the account list, for example -1 before any choice,
                // sends a null account instead of throwing.
                intent.putExtra("intent_extra_ach_pull_account",
                        adapter.selectedPosition >= 0 && adapter.selectedPosition < adapter.accounts.size()
                                ? (ACHPullLinkedAccountsResponse.LinkedAccountItem)adapter.accounts.get(adapter.selectedPosition)
                                : null);
                intent.putExtra("intent_extra_ach_pull_list_count", transactionsAdapter.getCount());
                ACHPullLinkedAccountsActivity.this.startActivity(intent);
            }
        });

        TextView transferLink = (TextView)findViewById(R.id.tv_ach_pull_linked_out_link);
        transferLink.setText(getString(R.string.ach_pull_transfer_from_outside_bank, getString(R.string.brand_name)));
        transferLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                Intent intent = new Intent(ACHPullLinkedAccountsActivity.this, DepositSetupInstructionsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("DepositInstructions", 2);
                startActivity(intent);
            }
        });

        // Starts in the single-account layout (Add button hidden, extra descriptions gone) until
        // the accounts result decides otherwise.
        updateDescriptionForAccounts();

        GatewayAPIManager.getInstance().addListener(this);

        // Drops any pending data left in the shared pull session by an earlier visit to the flow.
        CoreServices.instance.achPullSession.pendingData = null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().removeListener(this);
    }

    /**
     * Reloads both lists each time the screen returns, for example after adding an account or
     * finishing a transfer. It also resets the pairing flags so the new pair of results hides the
     * dialog only once.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        transactionsLoading = false;
        linkedAccountsLoading = false;
        // Disabled until the user checks an account in the freshly loaded list.
        linkButton.setEnabled(false);

        showProgressDialog(R.string.loading);
        GatewayAPIManager.getInstance().getLinkedAccounts(this);
        GatewayAPIManager.getInstance().getAchTransferHistory(this);
    }

    @Override
    public final void onServiceResult(final int service, final int code, final Object result)
    {
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The linked-accounts results (162, 163) and history results (170, 171) each set
                // the other flag and hide the dialog only if their own flag is already set. Cancel
                // results (172, 173) ignore the flags and hide the dialog shown by the
                // confirmation dialog directly.
                if (service == 201)
                {
                    switch (code)
                    {
                        case 162:
                        {
                            // linked accounts loaded
                            if (linkedAccountsLoading)
                            {
                                hideProgressDialog();
                            }

                            transactionsLoading = true;
                            ACHPullLinkedAccountsResponse linkedAccounts = (ACHPullLinkedAccountsResponse)result;

                            if (linkedAccounts.linkedaccounts.size() > 0)
                            {
                                noLinkedAccountsText.setVisibility(View.GONE);
                                linkedListLayout.setVisibility(View.VISIBLE);

                                // With several accounts allowed by remote config, the Add button
                                // and the longer descriptions stay visible. Otherwise the
                                // single-account layout is restored.
                                if (RemoteConfigFeature.isEnabled(RemoteConfigFeature.Feature.ACHPull_AllowAddMultiAccounts))
                                {
                                    titleBar.showRightButton();
                                    description1Text.setText(getString(R.string.ach_pull_linked_description_1, getString(R.string.brand_name)));
                                    description1ContinueText.setVisibility(View.VISIBLE);
                                    description2Text.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    updateDescriptionForAccounts();
                                }

                                linkedAccountsAdapter = new ACHPullLinkedAccountsAdapter(linkedAccounts.linkedaccounts);
                                linkedAccountsAdapter.selectListener = onSelectChangedListener;
                                linkedListView.setAdapter(linkedAccountsAdapter);
                            }
                            else
                            {
                                // With no linked accounts the Add button is always shown, whatever
                                // the remote config, since it is the only way forward.
                                noLinkedAccountsText.setVisibility(View.VISIBLE);
                                linkedListLayout.setVisibility(View.GONE);

                                titleBar.showRightButton();
                                description1Text.setText(getString(R.string.ach_pull_linked_description_1, getString(R.string.brand_name)));
                                description1ContinueText.setVisibility(View.VISIBLE);
                                description2Text.setVisibility(View.VISIBLE);
                            }

                            break;
                        }
                        case 163:
                        {
                            // linked accounts request failed
                            if (linkedAccountsLoading)
                            {
                                hideProgressDialog();
                            }

                            transactionsLoading = true;

                            // Both the empty-state text and the list are hidden, so only the error
                            // dialog explains the failure.
                            noLinkedAccountsText.setVisibility(View.GONE);
                            linkedListLayout.setVisibility(View.GONE);

                            updateDescriptionForAccounts();
                            showDialogById(4101);

                            break;
                        }
                        case 170:
                        {
                            // transfer history loaded
                            if (transactionsLoading)
                            {
                                hideProgressDialog();
                            }

                            linkedAccountsLoading = true;
                            GetACHTransactionHistoryResponse response = (GetACHTransactionHistoryResponse)result;
                            if (LptUtil.isNullOrEmpty(response.transfers))
                            {
                                // A null or empty transfer list shows the empty text. An empty
                                // adapter is still created but not attached to the list, so the
                                // link button can read a count of 0.
                                transactionsListView.setVisibility(View.GONE);
                                noTransferText.setVisibility(View.VISIBLE);
                                transactionsAdapter = new ACHPullTransactionsAdapter(new ArrayList<>(), ACHPullLinkedAccountsActivity.this);
                            }
                            else
                            {
                                transactionsListView.setVisibility(View.VISIBLE);
                                noTransferText.setVisibility(View.GONE);
                                transactionsAdapter = new ACHPullTransactionsAdapter(response.transfers, ACHPullLinkedAccountsActivity.this);
                                transactionsListView.setAdapter(transactionsAdapter);
                            }
                            break;
                        }
                        case 171:
                        {
                            // transfer history request failed
                            if (transactionsLoading)
                            {
                                hideProgressDialog();
                            }

                            linkedAccountsLoading = true;
                            // The list's visibility is left as it was; only the adapter is reset,
                            // so the count passed on is 0.
                            transactionsAdapter = new ACHPullTransactionsAdapter(new ArrayList<>(), ACHPullLinkedAccountsActivity.this);
                            break;
                        }
                        case 173:
                            // cancel transfer failed
                            hideProgressDialog();
                            GdcGatewayResponse errorResponse = (GdcGatewayResponse)result;

                            String message;
                            // The specific message is used only when the response is present and
                            // contains error code 305462. A null response or any other code falls
                            // back to the default message.
                            if (GdcResponse.isNullResponse(errorResponse)
                                    || !GdcResponse.findErrorCode(errorResponse, 305462))
                            {
                                // Generic error
                                message = getString(R.string.ach_pull_transfer_default_error);
                            }
                            else
                            {
                                message = getString(R.string.ach_pull_transfer_cancel_failed_305462);
                            }
                            HoloDialog.showSimpleDialog(ACHPullLinkedAccountsActivity.this, message);

                            // Cleared after the dialog is built, so a later cancel starts from an
                            // empty state.
                            transferId = null;
                            transferNote = null;
                            transferLabel = null;
                            break;
                        case 172:
                            // cancel transfer succeeded
                            MetricsManager.logEvent("achPull.state.cancelTransSuccess");
                            hideProgressDialog();
                            // The success dialog formats its message from transferLabel and
                            // transferNote, so it is requested before those fields are cleared
                            // below.
                            showDialogById(4105);
                            transferId = null;
                            transferNote = null;
                            transferLabel = null;
                            break;
                    }
                }
            }
        });
    }

    /**
     * Restores the single-account layout: hides the title bar's right buttons and the continuation
     * and second description, and sets the has-account wording.
     */
    private void updateDescriptionForAccounts()
    {
        titleBar.hideRightButtons();
        description1Text.setText(getString(R.string.ach_pull_linked_description_1_has_account));
        description1ContinueText.setVisibility(View.GONE);
        description2Text.setVisibility(View.GONE);
    }

    /**
     * Builds dialogs by id for showDialogById: the accounts load error (4101), the cancel
     * confirmation (4104) and cancel success (4105). Any other id gets a plain HoloDialog.
     */
    @Override
    public final Dialog createDialog(int id)
    {
        switch (id)
        {
            case 4101:
            {
                return HoloDialog.showMessageResDialog(this, R.string.ach_pull_linked_error);
            }
            case 4105:
            {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setTitle(R.string.ach_pull_transfer_cancel_success_msg1);
                holoDialog.hideIcon();
                holoDialog.setMessage(getString(R.string.ach_pull_transfer_cancel_success_msg2, transferLabel, transferNote));
                holoDialog.setPositiveButton(R.string.done, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holoDialog.dismiss();
                        // Only the history is reloaded. The progress dialog is hidden by the
                        // history result only while transactionsLoading is still true from the
                        // last linked-accounts result.
                        showProgressDialog(R.string.loading);
                        GatewayAPIManager.getInstance().getAchTransferHistory(ACHPullLinkedAccountsActivity.this);
                    }
                });

                return holoDialog;
            }
            case 4104:
            {
                // asks to confirm cancelling the transfer
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setTitle(R.string.ach_pull_transfer_cancel_msg1);
                holoDialog.hideIcon();
                holoDialog.setMessage(getString(R.string.ach_pull_transfer_cancel_msg2, transferLabel, transferNote));
                holoDialog.setNegativeTextColor(ContextCompat.getColor(this, R.color.primary_color));
                // "Keep" path: nothing is sent and the stored transfer is forgotten.
                holoDialog.setNegativeButton(R.string.ach_pull_transfer_cancel_btn1, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holoDialog.dismiss();
                        transferId = null;
                        transferNote = null;
                        transferLabel = null;
                    }
                });
                holoDialog.setPositiveButton(R.string.ach_pull_transfer_cancel_btn2, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holoDialog.dismiss();
                        showProgressDialog(R.string.cancelling);
                        // Sends the cancel for the stored transferId; the answer comes back
                        // through onServiceResult as the success or failure case.
                        GatewayAPIManager.getInstance().cancelAchTransfer(transferId, ACHPullLinkedAccountsActivity.this);
                    }
                });
                return holoDialog;
            }
            default:
            {
                return new HoloDialog(this);
            }
        }
    }

    /**
     * Called by the transactions adapter through ICancelACHTransferListener. The three fields must
     * be stored before the confirmation dialog is shown, because the dialog's message and the
     * later cancel request read them.
     */
    @Override
    public final void cancelTransfer(String transferId, String transferLabel, String transferNote)
    {
        this.transferId = transferId;
        this.transferNote = transferNote;
        this.transferLabel = transferLabel;
        showDialogById(4104);
    }

    /**
     * Enables the link button the first time any account is checked; only onResume disables it
     * again.
     */
    private ACHPullLinkedAccountsAdapter.OnSelectChangedListener onSelectChangedListener = new ACHPullLinkedAccountsAdapter.OnSelectChangedListener()
    {
        @Override
        public void onAccountChecked()
        {
            if (!linkButton.isEnabled())
            {
                linkButton.setEnabled(true);
            }
        }
    };

    /**
     * Plain int constants with a protected constructor. values() returns a copy, so callers cannot
     * change the shared array.
     */
    static final class LinkedAccountsStatusCode
    {
        public static final int hasAccounts = 1;
        public static final int noAccounts = 2;
        public static final int failed = 3;

        protected LinkedAccountsStatusCode()
        {
        }

        private static final int[] allCodes = {
                hasAccounts,
                noAccounts,
                failed
        };

        public static int[] values()
        {
            return allCodes.clone();
        }
    }

    /**
     * The back key always goes to the main deposit screen instead of the previous one, and the
     * event is consumed. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            launchActivity(DepositMainActivity.class);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
