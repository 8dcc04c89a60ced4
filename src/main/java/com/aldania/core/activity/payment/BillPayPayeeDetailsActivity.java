/*
 * Shows one bill-pay payee's details (name, account number, address, phone) above a list of that
 * payee's scheduled payments and payment history, with actions to delete the payee or to start a
 * new or edited payment. onCreate decodes the payee from a JSON intent extra. onResume fills the
 * header and prepares the list, and a CalendarManager holiday callback then starts the payment
 * loads. Results arrive in onServiceResult, which adjusts the shared pendingCount and calls
 * rebuildRows; rows are built and the adapter installed only once that counter reaches zero or
 * below. PaymentListAdapter renders section titles and expandable payment rows whose details load
 * on demand.
 */
package com.aldania.core.activity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.PayeeAddressFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentScheduleFields;
import com.aldania.core.data.gdc.PaymentScheduledResponse;
import com.aldania.core.data.gdc.ScheduledPaymentDetailsResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.CalendarManager;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.user.payment.packets.DeletePayeePacket;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.aldania.core.network.user.payment.packets.GetPaymentHistoryPacket;
import com.aldania.core.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class BillPayPayeeDetailsActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    public PayeeDataManager payeeManager;
    public AccountDataManager accountManager;
    /**
     * Every cached scheduled payment, for all payees; rebuildRows keeps only rows whose PayeeID
     * matches this payee.
     */
    public GDArray<PaymentFields> scheduledPayments;
    public GDArray<PaymentFields> paymentHistory;
    /**
     * Flat list behind the adapter: an optional scheduled-payments title row, scheduled payments
     * by ascending date, then an optional history title row and history entries newest first.
     */
    public GDArray<RowDetail> rows;
    public CalendarManager calendarManager;
    public PayeeFields2 payee;
    public RotateAnimation rotateAnimation;
    /**
     * Indexed by Status().getValue() in getView, so the resource array order must match the status
     * values.
     */
    public String[] statusLabels;
    public ListView listView;
    public LayoutInflater inflater;
    public View emptyView;
    public View loadingView;
    /**
     * Outstanding request count, raised before each load and lowered by each result; rebuildRows
     * builds nothing while it is above zero.
     */
    public int pendingCount = 0;
    /**
     * Adapter position of the expanded row, or -1 when none is expanded; getItemId returns the
     * position, so the click id can be compared directly.
     */
    public int selectedRow = -1;
    /**
     * Position for which a details reload was last requested, so repeated getView calls for the
     * same open row do not start the reload again; a row tap resets it to -1.
     */
    private int reloadedRow = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_pay_payee_details);

        accountManager = CoreServices.getUserDataManager().getAccountDataManager();
        // Both listener registrations are undone in onDestroy.
        accountManager.addListener(this);
        payeeManager = CoreServices.instance.payeeDataManager;
        payeeManager.addListener(this);

        titleBar.setTitle(R.string.payment_payee);

        // The payee arrives as a Gson-serialized PayeeFields2 string; onResume reads payee fields
        // unconditionally, so callers must supply this extra.
        String payeeFieldsString = getIntent().getStringExtra("payee_fields");
        if (payeeFieldsString != null) {
            payee = SessionManager.instance.gson
                    .fromJson(payeeFieldsString, PayeeFields2.class);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        accountManager.removeListener(this);
        payeeManager.removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-read on every resume before any row can be drawn, since getView indexes into it.
        statusLabels = getResources().getStringArray(R.array.payment_status);
        ((TextView) findViewById(R.id.txt_account_name)).setText(payee.Name.toUpperCase(Locale.US));

        // The account row is only ever made visible here, never hidden again, so it relies on the
        // layout's default visibility when there is no number.
        if (!LptUtil.isNullOrEmpty(payee.CustomerAccountNumber)) {
            findViewById(R.id.layout_account).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txt_account_detail)).setText(payee.CustomerAccountNumber);
        }

        // display address
        TextView txtAddress = (TextView) findViewById(R.id.txt_address);
        txtAddress.setVisibility(View.VISIBLE);
        // Builds a multi-line address, skipping empty parts: line1 "1 Main St", city
        // "Springfield", state "IL", zip "62701" gives "1 Main St\nSpringfield, IL 62701"; with an
        // empty city it gives "1 Main St\n62701".
        PayeeAddressFields addressFields2 = payee.Address;
        String addrLine1 = addressFields2.AddressLine1;
        String addrLine2 = addressFields2.AddressLine2;
        String cityName = addressFields2.City;
        String stateAbbr = addressFields2.State;
        String zipCode5 = addressFields2.Zip5;

        StringBuilder sb = new StringBuilder();
        if (!LptUtil.isNullOrEmpty(addrLine1)) {
            sb.append(addrLine1);
            sb.append("\n");
        }
        if (!LptUtil.isNullOrEmpty(addrLine2)) {
            sb.append(addrLine2);
            sb.append("\n");
        }
        if (!LptUtil.isNullOrEmpty(cityName)) {
            sb.append(cityName);
            // The state is appended only when a city exists, followed by a space that separates it
            // from the zip.
            if (!LptUtil.isNullOrEmpty(stateAbbr)) {
                sb.append(", ");
                sb.append(stateAbbr);
                sb.append(" ");
            }
        }
        if (!LptUtil.isNullOrEmpty(zipCode5)) {
            sb.append(zipCode5);
        }
        txtAddress.setText(sb.toString());

        if (!LptUtil.isNullOrEmpty(payee.PhoneNumber)) {
            TextView txtPhone = (TextView) findViewById(R.id.txt_phone_number);
            txtPhone.setText(LptUtil.formatPhoneNumber(payee.PhoneNumber));
            txtPhone.setVisibility(View.VISIBLE);
        }

        // Dialog id 1103 is the delete confirmation built in createDialog.
        findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogById(1103);
            }
        });

        findViewById(R.id.btn_make_payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the payee id; the edit path in getView instead passes a payment
                // through accountManager.selectedPayment.
                Intent intent = new Intent(BillPayPayeeDetailsActivity.this, BillPayMakePaymentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("payee_id", payee.PayeeID);
                startActivity(intent);
            }
        });

        // Spinning animation for the loading indicator
        rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1200L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        emptyView = findViewById(R.id.layout_search_no_result);
        loadingView = findViewById(R.id.layout_search_loading);

        inflater = LayoutInflater.from(this);
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the open row collapses it and tapping any other row opens that one
                // instead; only one row is expanded at a time.
                if (selectedRow != (int) id) {
                    selectedRow = (int) id;
                } else {
                    selectedRow = -1;
                }
                // Cleared so that opening a row whose details are still missing triggers a fresh
                // reload in getView.
                reloadedRow = -1;
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
        // Starts in the loading state; rebuildRows switches to the list or to the empty message
        // once every pending request has returned.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        AccountDataManager dm = CoreServices.getUserDataManager().getAccountDataManager();
        // A new CalendarManager is created on each resume, and both payment loads start only
        // inside its holiday-fetched callback; getView later passes this manager to the
        // delivery-date calculation.
        calendarManager = new CalendarManager(dm);
        calendarManager.listener = new CalendarManager.HolidayFetchListener() {
            @Override
            public void onHolidaysFetched() {
                // Cached data is taken first, and the counter is raised before each request, so
                // two increments mean both results must arrive before rebuildRows builds anything.
                scheduledPayments = getScheduledPayments();
                pendingCount++;
                accountManager.loadScheduledPayments(BillPayPayeeDetailsActivity.this);

                paymentHistory = GetPaymentHistoryPacket.cache.get();
                pendingCount++;
                accountManager.loadPaymentHistory(BillPayPayeeDetailsActivity.this);
            }
        };
    }

    @Override
    public final Dialog createDialog(int id) {
        // Only the delete confirmation (1103) is built here; any other id yields null.
        switch (id) {
            case 1103:
                HoloDialog dialogDeleteConfirm = new HoloDialog(this);
                dialogDeleteConfirm.setMessageRes(R.string.dialog_delete_payee);
                dialogDeleteConfirm.setAlertIcon();
                dialogDeleteConfirm.setCancelable(false);
                dialogDeleteConfirm.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BillPayPayeeDetailsActivity.this.dismissCurrentDialog();
                    }
                });
                dialogDeleteConfirm.setPositiveButton(R.string.payment_delete_payee, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog(R.string.deleting);
                        // 11 and 12 are the success and failure data ids that onServiceResult
                        // handles under packet 50; the progress dialog stays up until one of them
                        // arrives.
                        payeeManager.sendPacket(BillPayPayeeDetailsActivity.this, new DeletePayeePacket(payeeManager.sessionManager, payee.PayeeID, "merchant"), 11, 12);
                    }
                });
                return dialogDeleteConfirm;
        }
        return null;
    }

    @Override
    public final void onServiceResult(final int packetId, final int dataId, final Object data) {
        // All handling is posted to the UI thread because every branch touches views or the
        // counter that rebuildRows reads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (packetId == 40) {
                    switch (dataId) {
                        // Scheduled payments loaded: this result releases one pending slot, but
                        // each payment without cached details adds a slot and a details request.
                        // Example: the counter is 2 after both loads start; this result makes it
                        // 1, three payments lacking details raise it to 4, the history result
                        // lowers it to 3, and the three detail results bring it to 0, when rows
                        // are finally built.
                        case 26:
                            scheduledPayments = getScheduledPayments();
                            --pendingCount;
                            for (PaymentFields sp : scheduledPayments) {
                                if (accountManager.getScheduledPaymentDetails(sp, true) == null) {
                                    ++pendingCount;
                                    accountManager.loadScheduledPaymentDetails(BillPayPayeeDetailsActivity.this, sp, true);
                                }
                            }
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            break;
                        case 28:
                            paymentHistory = GetPaymentHistoryPacket.cache.get();
                            --pendingCount;
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            break;
                        // Scheduled-payment load failed: the slot is still released and rows
                        // rebuilt from whatever the cache holds, then a toast shows a generic
                        // message (with client error 140400 logged) when there is no response, or
                        // a list error otherwise.
                        case 27: {
                            scheduledPayments = getScheduledPayments();
                            --pendingCount;
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            GdcResponse response = (GdcResponse) data;
                            String message;
                            if (GdcResponse.isNullResponse(response)) {
                                message = getString(R.string.generic_error_msg);
                                LptNetworkErrorMessage.logClientError(140400);
                            } else {
                                message = getString(R.string.payments_list_error);
                            }
                            LptNetworkErrorMessage.showErrorToast(BillPayPayeeDetailsActivity.this, response, message);
                            break;
                        }
                        // History load failed: handled like the success path, then the error is
                        // shown.
                        case 29:
                            paymentHistory = GetPaymentHistoryPacket.cache.get();
                            --pendingCount;
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            LptNetworkErrorMessage.showP2pPaymentListError(BillPayPayeeDetailsActivity.this, (GdcResponse) data,
                                    140500);
                            break;
                        // A details request finished, so one pending slot is freed; this may be
                        // the last outstanding slot that lets rebuildRows build the list.
                        case 36:
                            releasePending(BillPayPayeeDetailsActivity.this);
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            break;
                        case 37:
                            releasePending(BillPayPayeeDetailsActivity.this);
                            rebuildRows(BillPayPayeeDetailsActivity.this);
                            LptNetworkErrorMessage.showGenericErrorToast(BillPayPayeeDetailsActivity.this, (GdcResponse) data, 140106);
                            break;
                        // These results only redraw existing rows, letting getView pick up newly
                        // cached details for the expanded row.
                        case 67:
                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                            break;
                        case 68:
                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                            break;
                    }
                } else if (packetId == 50) {
                    switch (dataId) {
                        // Payee deleted: the cached payee list is expired so it is fetched again
                        // elsewhere, then this screen closes.
                        case 11:
                            hideProgressDialog();
                            GetPayeeListPacket.cache.expire();
                            finish();
                            break;
                        case 12:
                            hideProgressDialog();
                            LptNetworkErrorMessage.showDeletePayeeError(BillPayPayeeDetailsActivity.this, (GdcResponse) data, 140001);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Lowers the shared counter by one; called for details results, and the count may go negative,
     * which rebuildRows still treats as done.
     */
    public static void releasePending(BillPayPayeeDetailsActivity me) {
        --me.pendingCount;
    }

    /**
     * Returns the cached scheduled-payment list, or a new empty array when the cache or its list
     * is null, so callers never receive null.
     */
    public final GDArray<PaymentFields> getScheduledPayments() {
        GDArray<PaymentFields> scheduledPayments = null;
        PaymentScheduledResponse paymentScheduledResponse = GetScheduledPaymentsPacket.cache.get();
        if (paymentScheduledResponse != null && paymentScheduledResponse.ScheduledPayments != null) {
            scheduledPayments = paymentScheduledResponse.ScheduledPayments;
        }
        return scheduledPayments != null ? scheduledPayments : new GDArray<PaymentFields>();
    }

    /**
     * Replaces rows with an empty list before checking the counter, so while requests are pending
     * rows stays empty and the views keep their current state.
     */
    public static void rebuildRows(BillPayPayeeDetailsActivity me) {
        me.rows = new GDArray<RowDetail>();

        // Only build the list once all pending requests have returned
        if (me.pendingCount <= 0) {

            if (me.scheduledPayments != null) {

                for (PaymentFields scheduledPaymentFields : me.scheduledPayments) {

                    // Null entries and other payees' payments are skipped.
                    if (scheduledPaymentFields == null || !scheduledPaymentFields.PayeeID().equals(me.payee.PayeeID)) {
                        continue;
                    }
                    me.rows.add(new RowDetail(scheduledPaymentFields));


                }
            }


            if (me.rows.size() != 0) {
                // Ascending by payment date, soonest first; the title row is inserted at index 0
                // only after sorting so it stays on top.
                Collections.sort(me.rows, new Comparator<RowDetail>() {
                    @Override
                    public int compare(RowDetail lhs, RowDetail rhs) {
                        return lhs.payment.PaymentDate().compareTo(rhs.payment.PaymentDate());
                    }
                });

                // A PaymentFields built from a title string acts as a header: its non-empty
                // getRowTitle makes the adapter treat it as view type 1.
                me.rows.add(0, new RowDetail(new PaymentFields(me.getString(R.string.payment_scheduled_payments))));
            }

            // Kept in a separate list so its descending sort cannot reorder the scheduled section
            // already in rows.
            GDArray<RowDetail> paymentHistoryRows = new GDArray<RowDetail>();
            if (me.paymentHistory != null) {

                for (PaymentFields paymentFields : me.paymentHistory) {


                    if (paymentFields == null || paymentFields.PayeeID() == null || !paymentFields.PayeeID().equals(me.payee.PayeeID)) {
                        continue;
                    }
                    paymentHistoryRows.add(new RowDetail(paymentFields));


                }
            }

            if (paymentHistoryRows.size() != 0) {
                Collections.sort(paymentHistoryRows, new Comparator<RowDetail>() {
                    @Override
                    public int compare(RowDetail lhs, RowDetail rhs) {
                        // Arguments are reversed relative to the scheduled sort, so history is
                        // newest first.
                        return rhs.payment.PaymentDate().compareTo(lhs.payment.PaymentDate());
                    }
                });
                me.rows.add(new RowDetail(new PaymentFields(me.getString(R.string.payment_payment_history))));
                me.rows.addAll(paymentHistoryRows);
            }

            // No rows for this payee in either section shows the "no payment" message instead of
            // the list.
            if (me.rows.size() == 0) {
                me.loadingView.setVisibility(View.GONE);
                me.listView.setVisibility(View.GONE);
                me.emptyView.setVisibility(View.VISIBLE);
                ((TextView) me.emptyView.findViewById(R.id.txt_msg)).setText(R.string.payment_no_payment);
            } else {
                me.loadingView.setVisibility(View.GONE);
                me.emptyView.setVisibility(View.GONE);
                me.listView.setVisibility(View.VISIBLE);
                // A new adapter instance is set on every successful rebuild; being an inner class,
                // it reads rows and selectedRow straight from this activity.
                me.listView.setAdapter(me.new PaymentListAdapter());
            }
        }
    }

    /**
     * Holds one PaymentFields for a list row; title rows hold a PaymentFields that carries only a
     * title.
     */
    public static final class RowDetail {
        public PaymentFields payment;

        public RowDetail() {
        }

        public RowDetail(PaymentFields scheduledPaymentFields) {
            this.payment = scheduledPaymentFields;
        }
    }

    /**
     * Two view types: 0 for payment rows and 1 for section titles; isEnabled returns true only for
     * type 0, so titles cannot be tapped.
     */
    public final class PaymentListAdapter extends BaseAdapter {
        @Override
        public final int getViewTypeCount() {
            return 2;
        }

        @Override
        public final int getCount() {
            return rows.size();
        }

        @Override
        public final Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final int getItemViewType(int position) {
            // A row is a title (type 1) when its payment has a non-empty row title; an empty rows
            // list also yields 0.
            return LptUtil.isNullOrEmpty(rows) ||
                    TextUtils.isEmpty(rows.get(position).payment.getRowTitle()) ? 0 : 1;
        }

        @Override
        public final boolean isEnabled(int position) {
            return getItemViewType(position) == 0;
        }

        public final class RowDetailViewHolder {
            public ImageView icon;
            public TextView statusText;
            public TextView dateText;
            public TextView amountText;
            public TextView confirmationText;
            public TextView withdrawalDateText;
            public TextView payDateText;
            public TextView memoText;
            public TextView repeatDetailText;
            public View detailsLayout;
            public View editButton;
            public ImageView rotateIcon;
        }

        public final class RowTitleViewHolder {
            public TextView title;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled through holders stored as tags; with two view types declared, a
            // recycled convertView matches the requested type, so the tag casts below hold.
            int type = getItemViewType(position);

            RowDetailViewHolder rowDetailHolder = null;
            RowTitleViewHolder rowTitleHolder = null;
            if (convertView == null) {
                if (type == 0) {
                    convertView = inflater.inflate(R.layout.item_payment_detail2_row, parent, false);
                    rowDetailHolder = new RowDetailViewHolder();
                    rowDetailHolder.icon = (ImageView) convertView.findViewById(R.id.img_category_icon);
                    rowDetailHolder.statusText = (TextView) convertView.findViewById(R.id.txt_status);
                    rowDetailHolder.dateText = (TextView) convertView.findViewById(R.id.txt_date);
                    rowDetailHolder.amountText = (TextView) convertView.findViewById(R.id.txt_amount);
                    rowDetailHolder.withdrawalDateText = (TextView) convertView.findViewById(R.id.txt_withdrawal_date);
                    rowDetailHolder.payDateText = (TextView) convertView.findViewById(R.id.txt_pay_date);
                    convertView.findViewById(R.id.item_repeat);
                    rowDetailHolder.repeatDetailText = (TextView) convertView.findViewById(R.id.txt_repeat_detail);
                    rowDetailHolder.memoText = (TextView) convertView.findViewById(R.id.txt_memo);
                    rowDetailHolder.confirmationText = (TextView) convertView.findViewById(R.id.txt_confirmation);
                    rowDetailHolder.detailsLayout = convertView.findViewById(R.id.payment_details_layout);
                    rowDetailHolder.editButton = convertView.findViewById(R.id.btn_edit);
                    rowDetailHolder.rotateIcon = (ImageView) convertView.findViewById(R.id.img_rotate);
                    convertView.setTag(rowDetailHolder);
                } else if (type == 1) {
                    convertView = inflater.inflate(R.layout.item_payment_title, parent, false);
                    rowTitleHolder = new RowTitleViewHolder();
                    rowTitleHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    convertView.setTag(rowTitleHolder);
                }
            } else {
                if (type == 0) {
                    rowDetailHolder = (RowDetailViewHolder) convertView.getTag();
                } else if (type == 1) {
                    rowTitleHolder = (RowTitleViewHolder) convertView.getTag();
                }
            }

            if (type == 0) {
                if (!LptUtil.isNullOrEmpty(rows)) {
                    final PaymentFields scheduledPayment = rows.get(position).payment;

                    // The edit button is visible only for Pending and Active payments; every other
                    // status hides it.
                    switch (scheduledPayment.Status()) {
                        case Pending:
                        case Active:
                            rowDetailHolder.editButton.setVisibility(View.VISIBLE);
                            break;
                        case Unapproved:
                        case Cancelled:
                        case Failed:
                            rowDetailHolder.editButton.setVisibility(View.GONE);
                            break;

                        case InProcess:
                            rowDetailHolder.editButton.setVisibility(View.GONE);
                            break;

                        case Processed:
                            rowDetailHolder.editButton.setVisibility(View.GONE);
                            break;
                    }

                    rowDetailHolder.editButton.setEnabled(false);
                    rowDetailHolder.editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The payment is handed to the next screen through
                            // accountManager.selectedPayment; the boolean extra tells it to read
                            // from there.
                            accountManager.selectedPayment = scheduledPayment;

                            Intent intent = new Intent(BillPayPayeeDetailsActivity.this, BillPayMakePaymentActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("payment_fields", true); //Indicates that it uses payment_fields from selectedPayment

                            // Lead days come from the payee, or 0 without one; a delivery date is
                            // added only when cached details have a send date, computed from that
                            // date, the lead days and calendarManager.
                            int leadAmount = 0;
                            ScheduledPaymentDetailsResponse scheduledPaymentDetailsResponse = accountManager.getScheduledPaymentDetails(scheduledPayment, false);
                            if (scheduledPaymentDetailsResponse != null) {
                                if (payee != null)
                                    leadAmount = payee.LeadDays;

                                if (scheduledPaymentDetailsResponse.getPaymentSendDate() != null) {
                                    intent.putExtra("payment_deliver_date",
                                            LptUtil.formatDate(scheduledPaymentDetailsResponse.getPaymentDeliveryDate(calendarManager,
                                                    scheduledPaymentDetailsResponse.getPaymentSendDate(), leadAmount), "MMM dd, yyyy"));
                                }
                            }

                            // Collapses the list selection so no row is expanded on return.
                            selectedRow = -1;
                            startActivity(intent);

                        }
                    });

                    // Only the selected row shows its details section; all others hide it.
                    if (position == selectedRow) {
                        rowDetailHolder.detailsLayout.setVisibility(View.VISIBLE);

                        ScheduledPaymentDetailsResponse scheduledPaymentDetailsResponse = accountManager.getScheduledPaymentDetails(scheduledPayment, false);

                        // With cached details, the spinner is hidden and memo, withdrawal date and
                        // delivery date are filled; the two dates are formatted as MM/dd/yyyy.
                        if (scheduledPaymentDetailsResponse != null) {
                            rowDetailHolder.rotateIcon.setVisibility(View.GONE);
                            rowDetailHolder.memoText.setVisibility(View.VISIBLE);

                            rowDetailHolder.editButton.setEnabled(true);

                            String memoSpec = scheduledPaymentDetailsResponse.getMemo();
                            rowDetailHolder.memoText.setText(memoSpec);
                            int leadAmount = 0;

                            if (payee != null)
                                leadAmount = payee.LeadDays;

                            if (scheduledPaymentDetailsResponse.getPaymentSendDate() != null) {
                                rowDetailHolder.withdrawalDateText.setText(LptUtil.formatDate(scheduledPaymentDetailsResponse.getPaymentSendDate(), "MM/dd/yyyy"));

                                rowDetailHolder.payDateText.setText(LptUtil.formatDate(scheduledPaymentDetailsResponse.getPaymentDeliveryDate(calendarManager,
                                        scheduledPaymentDetailsResponse.getPaymentSendDate(), leadAmount),
                                        "MM/dd/yyyy"));
                            }
                        } else {

                            // Without cached details, the spinner runs and a reload is requested
                            // once per selection; the redraw after its result shows the details.
                            rowDetailHolder.rotateIcon.startAnimation(rotateAnimation);
                            if (reloadedRow != selectedRow) {
                                reloadedRow = selectedRow;
                                accountManager.reloadScheduledPaymentDetails(BillPayPayeeDetailsActivity.this, scheduledPayment);
                            }
                        }
                    } else {
                        rowDetailHolder.detailsLayout.setVisibility(View.GONE);
                    }

                    // Pending, Active and InProcess share the scheduled icon; Cancelled, Failed
                    // and Unapproved share the failed icon.
                    switch (scheduledPayment.Status()) {
                        case Pending:
                        case Active:
                        case InProcess:
                            rowDetailHolder.icon.setImageResource(R.drawable.ic_scheduled);
                            break;
                        case Cancelled:
                        case Failed:
                        case Unapproved:
                            rowDetailHolder.icon.setImageResource(R.drawable.ic_failed);
                            break;
                        case Processed:

                            rowDetailHolder.icon.setImageResource(R.drawable.ic_completed);
                            break;
                    }

                    rowDetailHolder.statusText.setText(statusLabels[scheduledPayment.Status().getValue()]);

                    // Repeat text falls back to "occurs once" both when the details have no repeat
                    // schedule and when no details are cached.
                    ScheduledPaymentDetailsResponse scheduledPaymentDetailsResponse = accountManager.getScheduledPaymentDetails(scheduledPayment, true);
                    if (scheduledPaymentDetailsResponse != null) {
                        PaymentScheduleFields paymentScheduleFields = scheduledPaymentDetailsResponse.getRepeatSchedule();
                        if (paymentScheduleFields != null) {
                            rowDetailHolder.repeatDetailText.setText(LptUtil.getRepeatFrequencyText(paymentScheduleFields.PaymentFrequency, scheduledPayment.PaymentDate()));
                        } else {
                            rowDetailHolder.repeatDetailText.setText(R.string.payment_occurs_once);
                        }
                    } else {
                        rowDetailHolder.repeatDetailText.setText(R.string.payment_occurs_once);
                    }


                    rowDetailHolder.dateText.setText(LptUtil.formatDate(scheduledPayment.PaymentDate(), "MMMM dd, yyyy"));
                    // The amount is negated before formatting, so a payment Amount of 25.00 is
                    // passed as Money "-25.00", with two decimal places.
                    rowDetailHolder.amountText.setText(LptUtil.formatMoney(BillPayPayeeDetailsActivity.this,
                            new Money(scheduledPayment.Amount().negate().toString()), 2, false));
                    rowDetailHolder.confirmationText.setText(scheduledPayment.ConfirmationNumber());

                }
            } else if (type == 1) {
                // Title rows show only the section label stored in their placeholder
                // PaymentFields.
                rowTitleHolder.title.setText(rows.get(position).payment.getRowTitle());
            }
            return convertView;
        }
    }
}
