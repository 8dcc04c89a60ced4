/*
 * Shows up to five past payees from the prepaid account's payment history and lets the user pick
 * one to pay again, add a new payee, or open past payments. onCreate sets up the views and click
 * handlers once. onResume re-reads the history each time the screen returns, copies a trimmed
 * slice into shownPayees and refreshes the nested adapter, which reads that list directly for its
 * count and rows. Picking a row packs the payee's name, contact value and contact method into
 * extras and starts P2PSummaryActivity, always with payee_id -1.
 */
package com.aldania.core.activity.payment;

import app.analytics.AppHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.extension.AddItemLayout;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class P2PPayeeListActivity extends BaseActivity {

    /**
     * Set in onCreate and reused by the adapter; getView creates one from the adapter's context if
     * it is still null.
     */
    public LayoutInflater inflater;

    public View payeeListLayout;
    /**
     * Created in onCreate before the list is bound. It reads shownPayees from this activity on
     * every call, so any new assignment to shownPayees needs a notifyDataSetChanged afterwards.
     */
    public RecentPayeeListAdapter adapter;

    public AccountDataManager accountDataManager;

    /**
     * The rows the list displays, at most five; replaced with a fresh list on every resume rather
     * than edited in place.
     */
    public ArrayList<PaymentFields> shownPayees = new ArrayList<PaymentFields>();
    /**
     * Last history list returned by the account data manager; it stays null after onResume if the
     * manager returns null.
     */
    public ArrayList<PaymentFields> allPayees = new ArrayList<PaymentFields>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payee_list);

        // Fetched once here; onResume relies on it being set before the first resume.
        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        adapter = new RecentPayeeListAdapter(this);

        AddItemLayout addItemLayout = (AddItemLayout)findViewById(R.id.find_payee_help_tip_layout);

        addItemLayout.setImageResource(R.drawable.ic_p2p_person_cell);
        addItemLayout.setText(R.string.payment_select_new);
        addItemLayout.setHint("");
        addItemLayout.setVisibility(View.VISIBLE);

        TextView p2pPayeeTextView = (TextView)findViewById(R.id.payee_txt);
        p2pPayeeTextView.setText(R.string.payment_recent_recipients);
        p2pPayeeTextView.setVisibility(View.VISIBLE);

        // Container that onResume hides when there are no payees to show.
        payeeListLayout = findViewById(R.id.payee_list_layout);
        titleBar.setTitleResource(R.string.payment_pay_a_person);

        inflater = LayoutInflater.from(this);
        ListView payeeList = (ListView)findViewById(R.id.payee_list);
        payeeList.setAdapter(adapter);
        payeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions come from the adapter's list, so position indexes straight into
                // shownPayees.
                P2PPayeeListActivity.this.onListItemClick(
                        (PaymentFields)adapter.getItem(position));
            }
        });
        findViewById(R.id.past_payments_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(P2PPayeeListActivity.this, P2PHistoryListActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing history screen forward and finishes
                // the activities above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                P2PPayeeListActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-read on each resume so the list reflects the manager's current history whenever the
        // screen returns.
        allPayees = accountDataManager.getPaymentHistory();

        // Show at most the five most recent payees
        if (allPayees == null) {
            shownPayees = new ArrayList<PaymentFields>();
        } else if (allPayees.size() > 5) {
            // subList is only a view on allPayees, so it is copied; with 8 entries this keeps
            // indices 0 to 4.
            shownPayees = new ArrayList<PaymentFields>(allPayees.subList(0, 5));
        } else {
            // Also copied, so the adapter's list is a separate object from the manager's list.
            shownPayees = new ArrayList<PaymentFields>(allPayees);
        }

        // Must follow the reassignment so the ListView re-queries getCount and getView against the
        // new list.
        adapter.notifyDataSetChanged();

        if (shownPayees.size() == 0) {
            // INVISIBLE rather than GONE keeps the layout's space, so the rest of the screen does
            // not shift.
            payeeListLayout.setVisibility(View.INVISIBLE);
        } else {
            payeeListLayout.setVisibility(View.VISIBLE);
        }

        AppHelper.logEvent("p2p.state.payeeListPresentSucceeded", null);
    }

    /**
     * Payee details can be absent; then no name is sent and the summary screen gets only the
     * contact value and method.
     */
    private void onListItemClick(PaymentFields payee) {
        PayeeFields2 pd = payee.Payee();
        String name = null;

        if (pd != null) {
            name = pd.Name;
        }

        String contact = payee.PayeeReferenceID();
        // The contact-method enum is passed as its int value, which P2PSummaryActivity switches on
        // to choose the icon and formatting.
        int method = payee.PayeeReferenceIDType().getValue();

        proceedToSummary(name, contact, method, -1);
    }

    /**
     * The only caller passes -1 for id.
     */
    private void proceedToSummary(String name, String contact, int method, int id) {
        Intent intent = new Intent(P2PPayeeListActivity.this, P2PSummaryActivity.class);
        // A null name is left out of the extras, so the receiver sees the key as absent.
        if (name != null) {
            intent.putExtra("payee_name", name);
        }
        intent.putExtra("payee_contact", contact);
        intent.putExtra("payee_contact_method", method);
        intent.putExtra("payee_id", id);
        startActivity(intent);
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips findViewById on every
     * bind.
     */
    public static final class RowDetailViewHolder {
        public LptTextView nameText;
        public TextView contactMethodText;
        public ImageView contactMethodIcon;
    }

    public final class RecentPayeeListAdapter extends BaseAdapter {

        public final Context context;

        /**
         * Loaded once per adapter and shared by every phone or email row.
         */
        public final Drawable emailIcon;
        public final Drawable phoneIcon;

        public RecentPayeeListAdapter(Context context) {
            this.context = context;

            emailIcon = context.getResources().getDrawable(R.drawable.ic_email);
            phoneIcon = context.getResources().getDrawable(R.drawable.ic_phone);
        }

        @Override
        public final int getCount() {
            // Returns 0 for a null or empty list, otherwise its size.
            return (shownPayees == null || shownPayees.size() == 0) ? 0 : shownPayees.size();
        }

        @Override
        public final Object getItem(int position) {
            return shownPayees.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final int getItemViewType(int position) {
            return 1;
        }

        @Override
        public final int getViewTypeCount() {
            return 1;
        }

        @Override
        public final View getView(int position, View v, ViewGroup parent) {
            RowDetailViewHolder holder;

            // A null v means no recycled row is available, so a new one is inflated and its holder
            // attached; otherwise the holder stored in the tag is reused.
            if (v == null) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                }
                // Passing parent with attachToRoot false applies the row's layout params without
                // adding the row; the ListView adds it itself.
                v = inflater.inflate(R.layout.item_p2p_found_row, parent, false);

                holder = new RowDetailViewHolder();
                holder.nameText = (LptTextView)v.findViewById(R.id.txt_name);
                holder.contactMethodText = (TextView)v.findViewById(R.id.txt_contact_method);
                holder.contactMethodIcon = (ImageView)v.findViewById(R.id.img_contact_method_icon);
                v.setTag(holder);
            } else {
                holder = (RowDetailViewHolder)v.getTag();
            }

            PaymentFields pt = shownPayees.get(position);
            PayeeFields2 pd = pt.Payee();

            // A missing payee or a blank name hides the name line. A recycled row may arrive with
            // that line hidden, so the else branch makes it visible again.
            if (pd == null || LptUtil.isNullOrBlank(pd.Name)) {
                holder.nameText.setVisibility(View.GONE);
            } else {
                if (holder.nameText.getVisibility() != View.VISIBLE) {
                    holder.nameText.setVisibility(View.VISIBLE);
                }

                holder.nameText.setText(pd.Name);
            }

            // Every branch sets both the contact text and the icon visibility, because a recycled
            // row still holds the previous payee's contact.
            switch (pt.PayeeReferenceIDType()) {
                case Phone: {
                    holder.contactMethodIcon.setImageDrawable(phoneIcon);
                    // Phone values are shown formatted, email values as stored.
                    holder.contactMethodText.setText(
                            LptUtil.formatPhoneNumber(pt.PayeeReferenceID()));
                    holder.contactMethodIcon.setVisibility(View.VISIBLE);
                    break;
                }
                case Email: {
                    holder.contactMethodIcon.setImageDrawable(emailIcon);
                    holder.contactMethodIcon.setVisibility(View.VISIBLE);
                    holder.contactMethodText.setText(pt.PayeeReferenceID());
                    break;
                }
                case None:
                case Unknown:
                // None, Unknown and any other type show no icon and empty contact text.
                default: {
                    holder.contactMethodIcon.setVisibility(View.GONE);
                    holder.contactMethodText.setText("");
                    break;
                }
            }

            return v;
        }
    }

    /**
     * Opens P2PPayeeAddActivity; overridePendingTransition(0, 0) turns off the switch animation
     * for this launch.
     */
    public void onTipClick(View v) {
        Intent intent = new Intent(P2PPayeeListActivity.this, P2PPayeeAddActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
