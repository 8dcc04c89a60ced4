/*
 * Shows a pull-to-refresh list of person-to-person payments, split into a pending section and a
 * history section, and lets the user select pending payments and cancel them. onResume and a pull
 * gesture both ask the account data manager to load payment history. onServiceResult takes the
 * answers on the UI thread and filters and sorts the payments, then updateView and rebuildRows
 * turn them into header and detail rows in the rows list that the adapter reads directly. Edit
 * mode narrows the list to pending rows; the adapter's checkboxes fill selectedPayments, and the
 * delete button confirms and then sends one removal per selected payment. The isLoading, hasError,
 * pendingRefresh and isEditMode flags are shared with the adapter and decide whether the progress
 * view, the empty view or the list is visible.
 */
package com.aldania.core.activity.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.enums.PayeeType;
import com.aldania.core.data.gdc.enums.PaymentStatusEnum;
import com.aldania.core.extension.Filterable;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.GDIterable;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase;
import com.aldania.core.extension.pulltorefresh.PullToRefreshListView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.user.payment.packets.GetPaymentHistoryPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class P2PHistoryListActivity extends BaseActivity {
    /**
     * Filtered, newest-first payments from the last successful load. It is replaced by a new array
     * on each load and cleared when a load fails. Rows are derived from it, so changing it shows
     * nothing until updateView or rebuildRows runs.
     */
    public GDArray<PaymentFields> payments = new GDArray<>();
    public PullToRefreshListView pullToRefreshList;
    public AccountDataManager accountDataManager;
    public View emptyLayout;
    public View progressLayout;
    public View noResultLayout;
    public P2PHistoryListAdapter adapter;
    /**
     * The same list instance is handed to the adapter in onCreate. It must be changed in place and
     * followed by notifyDataSetChanged for the list to show the change.
     */
    public final ArrayList<P2PHistoryListAdapter.RowItem> rows = new ArrayList<>();
    /**
     * Set from the start of a load or deletion until a load result arrives. While it is set,
     * updateView shows only the progress view and turns pulling off.
     */
    public boolean isLoading;
    public boolean hasError = false;
    /**
     * Set when a pull gesture started the load, so that the next finished load ends the pull
     * animation exactly once.
     */
    public boolean pendingRefresh = false;
    public boolean isEditMode = false;
    /**
     * Filled and emptied by the adapter's row checkboxes in edit mode. Membership relies on
     * PaymentFields equality through contains and remove.
     */
    public final ArrayList<PaymentFields> selectedPayments = new ArrayList<>();
    public View bottomLayout;
    /**
     * Number of removal answers still outstanding. Each success or failure answer decrements it,
     * and the history is reloaded when it reaches zero.
     */
    public int pendingDeleteCount;

    @Override
    public final Dialog createDialog(int id) {
        HoloDialog dlg = new HoloDialog(this);
        // The delete button asks for id 2307 when nothing is selected. This case falls through to
        // the shared alert icon and OK button below.
        if (id == 2307) {
            dlg.setMessageRes(R.string.dialog_no_delete);
        } else if (id == 1914) {
            // Confirmation for cancelling the selected payments
            int msg;
            int title;
            // More than one selection picks the plural title and message; any other count picks
            // the singular pair.
            if (this.selectedPayments.size() > 1) {
                title = R.string.dialog_cancel_payment_plural;
                msg = R.string.dialog_payment_cancel_plural_msg;
            } else {
                title = R.string.dialog_cancel_payment;
                msg = R.string.dialog_payment_cancel_single_msg;
            }
            dlg.setMessageRes(msg);
            dlg.setCancelable(false);
            // The confirm button is labelled with the title resource, not with a generic OK.
            dlg.setPositiveButton(title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.cancel();
                    // Progress is shown before the requests go out. isLoading stays true until the
                    // reload started by the last removal answer reports back.
                    isLoading = true;
                    updateView();
                    ArrayList<PaymentFields> selected = selectedPayments;
                    // The count is fixed before any request is sent. For example, 3 selected
                    // payments need 3 answers before onServiceResult reloads.
                    pendingDeleteCount = selected.size();
                    for (PaymentFields pay : selected) {
                        accountDataManager.removeScheduledPayment(P2PHistoryListActivity.this, pay);
                    }
                    // selected is the activity's own selectedPayments list, so this clears the
                    // selection once every payment has been handed to the manager.
                    selected.clear();
                }
            });
            dlg.setNegativeButton(R.string.nevermind, LptUtil.createDismissListener(dlg));
            // Returns early, so the cancel dialog skips the alert icon and OK button that the
            // other branches share.
            return dlg;
        } else {
            dlg.setMessageRes(R.string.blank);
        }
        dlg.setCancelable(false);
        dlg.setAlertIcon();
        dlg.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dlg));
        return dlg;
    }

    /**
     * Appends a DetailRow for each payment, in the current sort order, whose status matches the
     * requested group, and returns how many rows it added. Pending and InProcess count as pending;
     * every other status counts as history. It appends without clearing, so callers clear rows
     * first and insert headers afterwards.
     */
    public final int addDetailRows(boolean bAddPendingTrans) {
        int nCount = 0;
        for (PaymentFields pay : this.payments) {
            PaymentStatusEnum status = pay.Status();
            boolean bPending = status == PaymentStatusEnum.Pending
                               || status == PaymentStatusEnum.InProcess;
            // Keeps a payment when its pending state matches the request: pending payments on
            // true, all others on false.
            if (bAddPendingTrans && bPending || !bAddPendingTrans && !bPending) {
                nCount++;
                this.rows.add(new P2PHistoryListAdapter.DetailRow(pay));
            }
        }
        return nCount;
    }

    /**
     * Rebuilds rows from payments: a PENDING header with the pending payments under it, then,
     * outside edit mode, a HISTORY header with the rest.
     */
    public final void rebuildRows() {
        ArrayList<P2PHistoryListAdapter.RowItem> pRows = this.rows;
        pRows.clear();
        int pendingCount = addDetailRows(true);
        if (pendingCount != 0) {
            // The header is inserted at index 0 after its rows were appended, so it ends up above
            // them.
            pRows.add(0, new P2PHistoryListAdapter.DateRow("PENDING"));
        }

        // Edit mode lists only pending payments. When there are none, the no-result view replaces
        // the list and the delete bar is hidden.
        if (this.isEditMode) {
            View emptyView;
            if (pRows.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                emptyView = noResultLayout;
                ImageView imgEmpty = emptyView.findViewById(R.id.img_empty);
                TextView txtMsg = emptyView.findViewById(R.id.txt_msg);
                imgEmpty.setImageResource(R.drawable.ic_empty_p2p);
                txtMsg.setText(R.string.no_pending_payment_history_results);
                bottomLayout.setVisibility(View.GONE);
            }
            this.adapter.notifyDataSetChanged();
            return;
        }
        if (addDetailRows(false) != 0) {
            if (pendingCount != 0) {
                // The pending rows and their header fill indexes 0 to pendingCount, so the HISTORY
                // header goes right after them. For example, 2 pending and 3 history payments put
                // HISTORY at index 3, giving PENDING, p1, p2, HISTORY, h1, h2, h3.
                pRows.add(pendingCount + 1, new P2PHistoryListAdapter.DateRow("HISTORY"));
            } else {
                // With no pending section, the history rows start at index 0, so their header goes
                // there.
                pRows.add(0, new P2PHistoryListAdapter.DateRow("HISTORY"));
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Chooses what the screen shows. While loading it shows the progress view; for an empty
     * payment list it shows an error or a no-results message; otherwise it shows the rebuilt rows.
     * Pulling is turned back on whenever loading has ended.
     */
    public final void updateView() {
        if (this.isLoading) {
            this.pullToRefreshList.setMode(PullToRefreshBase.Mode.NONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.progressLayout.setVisibility(View.VISIBLE);
            this.noResultLayout.setVisibility(View.GONE);
            return;
        }
        this.pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        if (this.pendingRefresh) {
            // Ends the pull animation only for loads a pull started, then clears the flag so later
            // loads do not repeat it.
            this.pullToRefreshList.onRefreshComplete();
            this.pendingRefresh = false;
        }
        // Rows are cleared here too, so rows from an earlier load do not stay behind the empty
        // view.
        if (LptUtil.isNullOrEmpty(this.payments)) {
            this.rows.clear();
            this.adapter.notifyDataSetChanged();
            View emptyView;
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.progressLayout.setVisibility(View.GONE);
            this.noResultLayout.setVisibility(View.VISIBLE);
            emptyView = this.noResultLayout;
            ImageView imgEmpty = emptyView.findViewById(R.id.img_empty);
            TextView txtMsg = emptyView.findViewById(R.id.txt_msg);
            imgEmpty.setImageResource(R.drawable.ic_empty_p2p);
            // A failed load sets hasError, so an empty list after a failure shows the error text
            // instead of the no-payments text.
            if (this.hasError) {
                txtMsg.setText(R.string.gdc_unexpected_error);
            } else {
                txtMsg.setText(R.string.no_payment_history_results);
            }
            return;
        }
        this.emptyLayout.setVisibility(View.GONE);
        rebuildRows();
    }

    @Override
    public final void onBackPressed() {
        // In edit mode, Back leaves edit mode and restores both sections instead of closing the
        // screen. This matches what the adapter's header button does when it leaves edit mode.
        if (this.isEditMode) {
            this.isEditMode = false;
            rebuildRows();
            this.adapter.notifyDataSetChanged();
            this.bottomLayout.setVisibility(View.GONE);
            this.pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            this.selectedPayments.clear();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_p2p_history_list);

        this.emptyLayout = findViewById(R.id.layout_empty);
        this.noResultLayout = findViewById(R.id.layout_noresult);
        this.bottomLayout = findViewById(R.id.layout_bottom);

        // These views are looked up in the whole layout. updateView and rebuildRows later
        // overwrite the same image and text through noResultLayout.
        ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
        TextView txtMsg = (TextView) findViewById(R.id.txt_msg);
        imgEmpty.setImageResource(R.drawable.ic_empty_scheduled);
        txtMsg.setText(R.string.payment_no_payment);
        this.progressLayout = findViewById(R.id.layout_progressive);

        View delete = findViewById(R.id.btn_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection gets dialog 2307 instead of the confirmation, so no removal
                // is sent when nothing is selected.
                if (P2PHistoryListActivity.this.selectedPayments.size() == 0) {
                    P2PHistoryListActivity.this.showDialogById(2307);
                } else {
                    P2PHistoryListActivity.this.showDialogById(1914);
                }
            }
        });

        this.pullToRefreshList = findViewById(R.id.pull_to_refresh_list);
        this.pullToRefreshList.setShowIndicator(false);
        this.pullToRefreshList.setDisableScrollingWhileRefreshing(true);

        ListView list = (ListView) this.pullToRefreshList.getRefreshableView();
        String txt = getString(R.string.faq_send_money);
        // When this string resource is empty, the title bar gets no right button. Otherwise the
        // right button gets a link click listener built from the string.
        if (LptUtil.isNullOrEmpty(txt)) {
            titleBar.setTitleResourceWithDone(R.string.payment, false, true);
        } else {
            titleBar.setTitleWithIcon(R.string.payment, R.drawable.ic_header_faq, true);
            titleBar.setRightButtonClickListener(LptUtil.createLinkClickListener(this, txt));
        }

        this.pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the load as started by a pull and expires the cache that onServiceResult
                // reads before the load is requested.
                P2PHistoryListActivity.this.pendingRefresh = true;
                GetPaymentHistoryPacket.cache.expire();
                P2PHistoryListActivity.this.accountDataManager.loadPaymentHistory(P2PHistoryListActivity.this);
            }
        });

        list.setDivider(null);
        this.adapter = new P2PHistoryListAdapter(this, this.rows);
        list.setAdapter(this.adapter);
        // The ListView itself switches to emptyLayout whenever the adapter has no rows, on top of
        // the visibility changes made in updateView.
        list.setEmptyView(this.emptyLayout);

        this.accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        // Registering here pairs with removeListener in onDestroy, so onServiceResult receives
        // this manager's answers for the whole life of the activity.
        this.accountDataManager.addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.accountDataManager.removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every return to the screen reloads the history and shows progress until the answer
        // arrives.
        this.isLoading = true;
        this.accountDataManager.loadPaymentHistory(this);
        updateView();
    }

    @Override
    public final void onServiceResult(final int what, final int errorCode, final Object response) {
        // The answer is handled on the UI thread because every branch below changes views or state
        // that the adapter reads while binding rows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only answers with what 40 are acted on; any other what value or error code is
                // ignored.
                if (what == 40) {
                    if (errorCode == 28) {
                        // Payment history loaded: keep person-to-person payments, newest first
                        GDArray<PaymentFields> resultPayments = GetPaymentHistoryPacket.cache.get();
                        // Wraps the cached array so the predicate can filter it, then copies the
                        // result into a new GDArray. The predicate keeps only payments whose type
                        // is Unknown or Person.
                        P2PHistoryListActivity.this.payments = new GDIterable<>(new Filterable<>(new GDIterable<>(resultPayments),
                                new Pred<PaymentFields>() {
                                    @Override
                                    public boolean test(PaymentFields payment) {
                                        boolean keep = true;
                                        if (!(payment.PaymentType() == PayeeType.Unknown || payment.PaymentType() == PayeeType.Person)) {
                                            keep = false;
                                        }
                                        return keep;
                                    }
                                })).toGDArray();
                        // Sorted newest first, with null payments and undated payments last, so
                        // addDetailRows emits each section in that order.
                        Collections.sort(P2PHistoryListActivity.this.payments, new P2PItemsComparator());
                        P2PHistoryListActivity.this.isLoading = false;
                        P2PHistoryListActivity.this.hasError = false;
                        P2PHistoryListActivity.this.updateView();
                    } else if (errorCode == 29) {
                        // Payment history failed to load
                        P2PHistoryListActivity.this.payments.clear();
                        // The failure message is shown first, then the flags make updateView show
                        // the error text over an empty list.
                        LptNetworkErrorMessage.showP2pPaymentListError(P2PHistoryListActivity.this, (GdcResponse) response, 140502);
                        P2PHistoryListActivity.this.isLoading = false;
                        P2PHistoryListActivity.this.hasError = true;
                        P2PHistoryListActivity.this.updateView();
                    } else if (errorCode == 34) {
                        // A payment was deleted; reload once all deletions have answered
                        int n = P2PHistoryListActivity.this.pendingDeleteCount - 1;
                        P2PHistoryListActivity.this.pendingDeleteCount = n;
                        // Only the last outstanding answer reloads. For example, with 2 removals,
                        // the first answer leaves 1 and does nothing; the second leaves 0 and
                        // reloads.
                        if (n == 0) {
                            P2PHistoryListActivity.this.accountDataManager.loadPaymentHistory(P2PHistoryListActivity.this);
                        }
                    } else if (errorCode == 35) {
                        // Deleting a payment failed
                        GdcResponse resp = (GdcResponse) response;
                        String message;
                        // A null response also logs a client error code. Both branches show the
                        // same message string in a toast.
                        if (GdcResponse.isNullResponse(resp)) {
                            message = P2PHistoryListActivity.this.getString(R.string.delete_payment_00000000);
                            LptNetworkErrorMessage.logClientError(140104);
                        } else {
                            message = P2PHistoryListActivity.this.getString(R.string.delete_payment_00000000);
                        }
                        LptNetworkErrorMessage.showErrorToast(P2PHistoryListActivity.this, resp, message);
                        // Failures count toward the outstanding removals just like successes, so
                        // the reload still happens when some removals fail.
                        int n = P2PHistoryListActivity.this.pendingDeleteCount - 1;
                        P2PHistoryListActivity.this.pendingDeleteCount = n;
                        if (n == 0) {
                            P2PHistoryListActivity.this.accountDataManager.loadPaymentHistory(P2PHistoryListActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Orders payments newest first. Null payments sort after all others, then payments with a null
     * date sort after dated ones, and two entries of the same kind compare equal.
     */
    public static final class P2PItemsComparator implements Comparator<PaymentFields> {
        @Override
        public int compare(PaymentFields obj1, PaymentFields obj2) {
            if (obj1 == null) {
                if (obj2 == null) {
                    return 0;
                }
                return 1;
            } else if (obj2 == null) {
                return -1;
            } else {
                Date o1Date = obj1.PaymentDate();
                Date o2Date = obj2.PaymentDate();
                boolean emptyOD1 = o1Date == null;
                boolean emptyOD2;
                if (o2Date == null) {
                    emptyOD2 = true;
                } else {
                    emptyOD2 = false;
                }
                if (emptyOD1 || emptyOD2) {
                    if (emptyOD1) {
                        if (emptyOD2) {
                            return 0;
                        }
                        return 1;
                    } else if (emptyOD2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
                // The arguments are swapped to reverse the natural date order. For example, a
                // later o2Date makes the result positive, which places obj2 first.
                return o2Date.compareTo(o1Date);
            }
        }
    }
}
