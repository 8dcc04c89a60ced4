/*
 * Shows the user's bill-pay payees, each with its soonest scheduled or latest past payment.
 * onResume opens a progress dialog and starts a chain of loads driven by onServiceResult: first
 * the payee list from PayeeDataManager, then scheduled payments, then payment history from
 * AccountDataManager. Each step starts the next whether it got data or an error. The last step
 * calls populateRows, which merges the three lists into rows, hides the dialog and binds the
 * adapter. Tapping a row opens the payee's details, and onTipClick opens the payee search.
 */
package com.aldania.core.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;

import com.bumptech.glide.IntEnums;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentScheduledResponse;
import com.aldania.core.extension.AddItemLayout;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.aldania.core.network.user.payment.packets.GetPaymentHistoryPacket;
import com.aldania.core.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class BillPayPayeeListActivity extends BaseActivity
{
    public final static class RowDetailViewHolder
    {
        public final TextView merchantText;
        public final TextView dateText;
        public final TextView amountText;
        public final TextView accountNumberText;
        public final ImageView icon;
        public final View timeLayout;
        /**
         * Looks up each child view once per inflated row, so recycled rows skip the findViewById
         * calls.
         */
        public RowDetailViewHolder(View base)
        {
            merchantText = (TextView) base.findViewById(R.id.txt_merchant);
            dateText = (TextView) base.findViewById(R.id.txt_date);
            amountText = (TextView) base.findViewById(R.id.txt_amount);
            accountNumberText = (TextView) base.findViewById(R.id.txt_account_number);
            icon = (ImageView) base.findViewById(R.id.img_icon);
            timeLayout = base.findViewById(R.id.layout_time);
        }
    }

    /**
     * One list row: a payee plus the one payment chosen for it, if there is one.
     */
    public final static class RowDetail
    {
        /**
         * Set by populateRows: 1 with no payment, 2 when taken from scheduled payments, 3 when
         * taken from payment history. The adapter shows the completed icon only for 3.
         */
        public int status;
        public PayeeFields2 payee;
        /**
         * amount and date are set together from the same payment and stay null for status 1.
         */
        public Money amount;
        public Date date;
    }

    public final class PayeeListAdapter extends BaseAdapter
    {
        public final Drawable completedIcon, scheduledIcon;
        public final String noneText;
        /**
         * Held weakly; if the context is gone, getView hides the date and amount instead of
         * formatting them.
         */
        public final WeakReference<Context> contextRef;

        public PayeeListAdapter(Context context)
        {
            contextRef = new WeakReference<>(context);
            completedIcon = ContextCompat.getDrawable(BillPayPayeeListActivity.this,R.drawable.ic_completed);
            scheduledIcon = ContextCompat.getDrawable(BillPayPayeeListActivity.this,R.drawable.ic_scheduled);
            noneText = context.getString(R.string.payment_none);
        }

        @Override
        public int getCount()
        {
            // rows is only assigned in populateRows, which sets this adapter on the list after
            // filling it.
            return rows.size();
        }

        @Override
        public Object getItem(int position)
        {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            RowDetailViewHolder holder;
            View base;
            if (convertView == null)
            {
                base = BillPayPayeeListActivity.this.inflater.inflate(R.layout.item_payee_detail_row, parent, false);
                holder = new RowDetailViewHolder(base);
                base.setTag(holder);
            }
            else
            {
                holder = (RowDetailViewHolder) convertView.getTag();
                base = convertView;
            }
            final RowDetail row = rows.get(position);
            // Names are upper-cased with Locale.US, so the result does not depend on the device
            // locale.
            holder.merchantText.setText(row.payee.Name.toUpperCase(Locale.US));
            String accountNumber = row.payee.CustomerAccountNumber;
            // Payees without a customer account number show the payment_none text instead.
            if (accountNumber != null)
                holder.accountNumberText.setText(accountNumber);
            else
                holder.accountNumberText.setText(noneText);

            final Context context = contextRef.get();
            // Rows with a payment show the time block and amount, and other rows hide both; both
            // branches set visibility, so recycled views never keep a stale state.
            if (row.date != null && context != null)
            {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.amountText.setVisibility(View.VISIBLE);
                if (IntEnums.same(row.status, 3))
                    holder.icon.setImageDrawable(completedIcon);
                else
                    holder.icon.setImageDrawable(scheduledIcon);
                String date = LptUtil.formatDate(row.date, "MMM dd, yyyy");

                holder.dateText.setText(date);
                // The amount is rebuilt as a new Money from its string form and formatted with two
                // decimals.
                holder.amountText.setText(LptUtil.formatMoney(context, new Money(row.amount.toString()), 2, false));
            }
            else{
                holder.timeLayout.setVisibility(View.GONE);
                holder.amountText.setVisibility(View.GONE);
            }

            return base;
        }
    }

    public LayoutInflater inflater;
    public AddItemLayout tipLayout;
    public ListView payeeList;
    public View listLayout;
    public PayeeListAdapter adapter;
    /**
     * Payees, scheduled payments and history as last loaded; populateRows reads all three, and a
     * failed load leaves that field's earlier value in place.
     */
    public GDArray<PayeeFields2> payeeFields;
    public GDArray<PaymentFields> scheduledPayments;
    public GDArray<PaymentFields> paymentHistory;
    /**
     * Display order built by populateRows, read by both the adapter and the click listener.
     */
    public GDArray<RowDetail> rows;
    public AccountDataManager accountManager;
    public PayeeDataManager payeeManager;
    /**
     * Number of distinct non-null PayeeIDs in the last payee list; 0 shows the add-first-payee tip
     * instead of the list.
     */
    public int payeeCount = 0;

    /**
     * Static and given the activity, and run at the end of the load chain. It hides the progress
     * dialog that onResume opened.
     */
    public static void populateRows(BillPayPayeeListActivity act)
    {
        act.hideProgressDialog();
        act.tipLayout.setVisibility(View.VISIBLE);

        // With no payees, the tip invites adding a first payee and the list stays hidden; rows is
        // left as it was.
        if (act.payeeCount == 0)
        {
            act.tipLayout.setText(R.string.payment_add_your_first_payee);
            act.tipLayout.setHint(R.string.payment_walk_through);
            act.findViewById(R.id.payee_txt).setVisibility(View.GONE);
            act.listLayout.setVisibility(View.GONE);
        }
        else
        {
            act.tipLayout.setText(R.string.payment_add_a_new_payee);
            act.tipLayout.setHint("");
            act.findViewById(R.id.payee_txt).setVisibility(View.VISIBLE);
            act.rows = new GDArray<>();
            List<RowDetail> completedRows = new ArrayList<>();
            List<RowDetail> scheduledRows = new ArrayList<>();
            if (act.payeeFields != null)
            {
                for (final PayeeFields2 payee : act.payeeFields)
                {
                    final RowDetail row = new RowDetail();
                    row.payee = payee;
                    row.status = 1;
                    if (act.scheduledPayments != null)
                    {
                        for (final PaymentFields sp : act.scheduledPayments)
                        {
                            // Keeps the earliest scheduled payment for this payee: scheduled dates
                            // on days 10 and 3 leave day 3. Any match sets status 2.
                            if (sp.PayeeID().equals(payee.PayeeID) && sp.PaymentDate() != null && (row.date == null || row.date.after(sp.PaymentDate())))
                            {
                                row.date = sp.PaymentDate();
                                row.amount = sp.Amount();
                                row.status = 2;
                            }
                        }
                    }
                    // Payees with a scheduled payment skip the history scan; the rest look for
                    // their latest past payment.
                    if (IntEnums.same(row.status, 2))
                    {
                        completedRows.add(row);
                    }
                    else
                    {
                        if (act.paymentHistory != null)
                        {
                            for (final PaymentFields sp : act.paymentHistory)
                            {
                                // Keeps the most recent history payment: dates on days 3 and 10
                                // leave day 10 with status 3.
                                if (sp.PayeeID().equals(payee.PayeeID) && sp.PaymentDate() != null && (row.date == null || row.date.before(sp.PaymentDate())))
                                {
                                    row.date = sp.PaymentDate();
                                    row.amount = sp.Amount();
                                    row.status = 3;
                                }
                            }
                        }
                        // Status 3 rows wait in scheduledRows, while payees with no payment at all
                        // go straight into rows in payee-list order.
                        if (IntEnums.same(row.status, 3))
                            scheduledRows.add(row);
                        else
                            act.rows.add(row);
                    }
                }
            }
            // Status 2 rows, held in completedRows, are sorted oldest date first and placed at the
            // top.
            if (completedRows.size() != 0)
            {
                Collections.sort(completedRows, new Comparator<RowDetail>()
                {
                    @Override
                    public int compare(RowDetail obj1, RowDetail obj2)
                    {
                        return obj1.date.compareTo(obj2.date);
                    }
                });
                act.rows.addAll(0, completedRows);
            }
            // Status 3 rows are sorted newest first and inserted right after the status 2 block,
            // ahead of rows with no payment. For example, payees C (none), B (history) and A
            // (scheduled) end up as A, B, C.
            if (scheduledRows.size() != 0)
            {
                Collections.sort(scheduledRows, new Comparator<RowDetail>()
                {
                    @Override
                    public int compare(RowDetail obj1, RowDetail obj2)
                    {
                        return obj2.date.compareTo(obj1.date);
                    }
                });
                act.rows.addAll(completedRows.size(), scheduledRows);
            }

            // Setting the adapter again makes the list read the newly built rows.
            act.payeeList.setAdapter(act.adapter);
            act.listLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payee_list);
        payeeManager = CoreServices.instance.payeeDataManager;
        // Both managers report through onServiceResult; both listeners are removed in onDestroy.
        payeeManager.addListener(this);
        accountManager = CoreServices.getUserDataManager().getAccountDataManager();
        accountManager.addListener(this);
        adapter = new PayeeListAdapter(this);
        findViewById(R.id.past_payments_btn).setVisibility(View.GONE);
        titleBar.setTitle(R.string.payment_select_payee);
        tipLayout = (AddItemLayout) findViewById(R.id.find_payee_help_tip_layout);
        listLayout = findViewById(R.id.payee_list_layout);
        inflater = LayoutInflater.from(this);
        payeeList = (ListView) findViewById(R.id.payee_list);
        payeeList.setDivider(null);

        payeeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                Intent intent = new Intent(BillPayPayeeListActivity.this, BillPayPayeeDetailsActivity.class);
                // id equals position because getItemId returns position; the size check ignores
                // clicks beyond the current rows.
                if(rows.size()>id) {
                    final RowDetail row = rows.get((int) id);
                    if (row == null) {
                        // invalid click, ignore
                        return;
                    }
                    intent.putExtra("payee_fields", SessionManager.instance.gson.toJson(row.payee));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.grow_animation,R.anim.hold);
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        payeeManager.removeListener(this);
        accountManager.removeListener(this);
        hideProgressDialog();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume reloads all three lists. The dialog is hidden by populateRows at the end of
        // the chain, or in onDestroy.
        showProgressDialog(R.string.dialog_loading_msg);
        // requestCached is given 1 and 2, the same response values that the event source 50 branch
        // of onServiceResult handles.
        payeeManager.requestCached(this, new GetPayeeListPacket(payeeManager.sessionManager), 1, 2, GetPayeeListPacket.cache);
        AppHelper.logEvent("billPay.state.payeeListPresentSucceeded",null);
    }

    /**
     * Opens the payee search screen without a transition animation.
     */
    public void onTipClick(View v)
    {
        startActivity(new Intent(this, BillPayPayeeAddActivity.class));
        overridePendingTransition(0, 0);
    }

    @Override
    public void onServiceResult(final int eventSource, final int response, final Object result)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Event source 50 carries the payee list and 40 the two payment loads; each
                // handled response starts the next load or ends the chain.
                if (eventSource == 50)
                {
                    if (response == 1)
                    {
                        payeeFields = GetPayeeListPacket.getAllPayees();
                        if (payeeFields.size() == 0)
                            payeeCount = 0;
                        else
                        {
                            // Count payees, distinct by non-null PayeeID.
                            HashSet<String> payeeIds = new HashSet<>();
                            // For example, payees with IDs X, X and null count as 1.
                            for (PayeeFields2 payee : payeeFields)
                            {
                                if (payee.PayeeID != null)
                                    payeeIds.add(payee.PayeeID);
                            }
                            payeeCount = payeeIds.size();
                        }
                        accountManager.loadScheduledPayments(BillPayPayeeListActivity.this);
                    }
                    else if (response == 2)
                    {
                        // With response 2 the count is zero, so populateRows will show the tip,
                        // but payments are still loaded so the chain reaches its end.
                        payeeCount = 0;
                        // Try to get scheduled and completed payments
                        accountManager.loadScheduledPayments(BillPayPayeeListActivity.this);
                    }
                }
                else if (eventSource == 40) {
                    if (response == 26)
                    {
                        // A missing cache entry or a missing list becomes an empty array, so
                        // populateRows finds no scheduled matches.
                        PaymentScheduledResponse cachedResponse = GetScheduledPaymentsPacket.cache.get();
                        if (cachedResponse == null || cachedResponse.ScheduledPayments == null)
                            scheduledPayments = new GDArray<>();
                        else
                            scheduledPayments = cachedResponse.ScheduledPayments;
                        accountManager.loadPaymentHistory(BillPayPayeeListActivity.this);
                    }
                    else if (response == 27)
                    {
                        // History is requested before the error toast so the chain still reaches
                        // populateRows; scheduledPayments keeps its earlier value.
                        accountManager.loadPaymentHistory(BillPayPayeeListActivity.this);
                        GdcResponse gdcResponse = (GdcResponse) result;
                        String errorMsg;
                        if (GdcResponse.isNullResponse(gdcResponse))
                        {
                            errorMsg = BillPayPayeeListActivity.this.getString(R.string.generic_error_msg);
                            LptNetworkErrorMessage.logClientError(140401);
                        }
                        else
                        {
                            errorMsg = BillPayPayeeListActivity.this.getString(R.string.payments_list_error);
                        }
                        LptNetworkErrorMessage.showErrorToast(BillPayPayeeListActivity.this,
                                gdcResponse, errorMsg);
                    }
                    else if (response == 28)
                    {
                        // History is read from its packet cache and may be null, which
                        // populateRows treats as having no history.
                        paymentHistory = GetPaymentHistoryPacket.cache.get();
                        populateRows(BillPayPayeeListActivity.this);
                    }
                    else if (response == 29)
                    {
                        // Rows are built with whatever history was held before, and then the error
                        // is shown.
                        populateRows(BillPayPayeeListActivity.this);
                        GdcResponse resp = (GdcResponse) result;
                        LptNetworkErrorMessage.showP2pPaymentListError(BillPayPayeeListActivity.this,
                                    resp,140501);
                    }
                }
            }
        });
    }
}
