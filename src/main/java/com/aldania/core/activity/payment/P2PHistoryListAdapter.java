/*
 * Turns the activity's row list into list views of two kinds: section headers and payment detail
 * rows. getView reuses or inflates a view of the row's type, then fills it from the row's payment:
 * a status-based icon and status text, the payee name with its parenthesized tail removed, the
 * reference shown to the current user, the date, the memo and a signed amount. It reads the
 * activity's edit mode and selection through a weak reference. Detail-row checkboxes add to and
 * remove from the activity's selectedPayments, and the PENDING header's button switches edit mode
 * and rebuilds the activity's rows. The items list is the activity's own rows list, so the
 * activity changes it and then calls notifyDataSetChanged.
 */
package com.aldania.core.activity.payment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PaymentStatusEnum;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class P2PHistoryListAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final P2PHistoryListActivity activity;
    public final UserDataManager userDataManager;
    public final String currentUserId;
    /**
     * The same list instance as the activity's rows; the adapter only reads it.
     */
    public final List<RowItem> items;
    /**
     * Captures everything before the last parenthesized part of a payee name; getView uses it to
     * shorten names.
     */
    public final Pattern namePattern;
    /**
     * getView and the row listeners use it to read and change the activity's edit mode and
     * selection. Each use checks for a cleared reference first.
     */
    public final WeakReference<P2PHistoryListActivity> activityRef;
    /**
     * Maps a resource id to a weakly held drawable, so each icon is decoded once and shared across
     * rows while some view still uses it.
     */
    public final SparseArray<WeakReference<Drawable>> drawableCache;
    /**
     * The status and label strings are resolved once here instead of on every bind.
     */
    public final String expiredText;
    public final String rejectedText;
    public final String canceledText;
    public final String receivedText;
    public final String sentText;
    public final String editText;

    @Override
    public final boolean areAllItemsEnabled() {
        // Header rows are not enabled, so the list treats them as separators rather than as
        // selectable items.
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Only detail rows, view type 0, can be selected or clicked.
        return this.items.get(position).viewType == 0;
    }

    /**
     * Takes the activity's rows list itself, not a copy, and resolves user data and strings up
     * front.
     */
    public P2PHistoryListAdapter(P2PHistoryListActivity activity, ArrayList<RowItem> items) {
        this.items = items;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.userDataManager = CoreServices.getUserDataManager();
        // Captured once here; getView compares each payee ID with this stored value to decide
        // whether to show the method text.
        this.currentUserId = this.userDataManager.getCurrentUserId();
        this.namePattern = Pattern.compile("(.+)\\s*\\(.*\\)");
        this.activityRef = new WeakReference(activity);
        this.drawableCache = new SparseArray();
        this.expiredText = activity.getString(R.string.payment_history_expired);
        this.rejectedText = activity.getString(R.string.payment_history_rejected);
        this.canceledText = activity.getString(R.string.payment_history_canceled);
        this.receivedText = activity.getString(R.string.payment_history_received);
        this.sentText = activity.getString(R.string.payment_history_sent);
        this.editText = activity.getString(R.string.edit);
    }

    /**
     * Returns the drawable for a resource id. It loads the drawable from resources when no entry
     * exists or the weakly held one has been reclaimed, then caches a new weak reference under
     * that id.
     */
    public final Drawable getCachedDrawable(int resourceId) {
        WeakReference<Drawable> refDrawable = (WeakReference) this.drawableCache.get(resourceId);
        if (refDrawable == null || refDrawable.get() == null) {
            Resources res = this.activity.getResources();
            refDrawable = new WeakReference(res.getDrawable(resourceId));
            this.drawableCache.put(resourceId, refDrawable);
        }
        return (Drawable) refDrawable.get();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View workingView = convertView;
        int viewType = getItemViewType(position);
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    // The detail layout's views are looked up once here and kept in the holder
                    // stored as the tag.
                    workingView = this.inflater.inflate(R.layout.item_p2p_detail_row, parent, false);
                    RowDetailViewHolder holder0 = new RowDetailViewHolder();
                    holder0.deleteCheckBox = (CheckBox) workingView.findViewById(R.id.chk_delete);
                    holder0.categoryIcon = (ImageView) workingView.findViewById(R.id.img_category_icon);
                    holder0.nameText = (TextView) workingView.findViewById(R.id.txt_name);
                    holder0.methodText = (TextView) workingView.findViewById(R.id.txt_method);
                    holder0.dateText = (TextView) workingView.findViewById(R.id.txt_date);
                    holder0.amountText = (TextView) workingView.findViewById(R.id.txt_amount);
                    holder0.memoText = (TextView) workingView.findViewById(R.id.txt_memo_field);
                    holder0.memoLayout = workingView.findViewById(R.id.layout_memo_field);
                    holder0.divider = workingView.findViewById(R.id.item_divider);
                    holder0.sentReceivedText = (TextView) workingView.findViewById(R.id.txt_payment_sent_received);
                    holder0.statusText = (TextView) workingView.findViewById(R.id.txt_status);
                    workingView.setTag(holder0);
                    break;
                case 1:
                    workingView = this.inflater.inflate(R.layout.item_p2p_date_row, parent, false);
                    DateViewHolder holder1 = new DateViewHolder();
                    holder1.dateText = (TextView) workingView.findViewById(R.id.txt_date);
                    holder1.editButton = (Button) workingView.findViewById(R.id.btn_edit);
                    workingView.setTag(holder1);
                    break;
            }
        }
        WeakReference<P2PHistoryListActivity> refActivity = this.activityRef;
        List<RowItem> pItems = this.items;
        switch (viewType) {
            case 0:
                RowDetailViewHolder holder0 = (RowDetailViewHolder) workingView.getTag();
                final PaymentFields payment = ((DetailRow) pItems.get(position)).payment;
                // When the activity is gone, the checkbox is left as it was and binding continues
                // with the payment fields.
                if (refActivity.get() != null) {
                    P2PHistoryListActivity historyActivity = (P2PHistoryListActivity) refActivity.get();
                    if (historyActivity.isEditMode) {
                        holder0.deleteCheckBox.setVisibility(View.VISIBLE);
                        // The listener is removed before setChecked. Otherwise, restoring the
                        // checked state on a recycled view would fire the previous row's listener
                        // and add or remove the wrong payment.
                        holder0.deleteCheckBox.setOnCheckedChangeListener(null);
                        if (historyActivity.selectedPayments.contains(payment)) {
                            holder0.deleteCheckBox.setChecked(true);
                        } else {
                            holder0.deleteCheckBox.setChecked(false);
                        }
                        // The listener captures this row's payment, so each bind replaces it with
                        // one for the payment now shown.
                        holder0.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (P2PHistoryListAdapter.this.activityRef.get() != null) {
                                    ArrayList<PaymentFields> selectedPayments = ((P2PHistoryListActivity) P2PHistoryListAdapter.this.activityRef.get()).selectedPayments;
                                    if (isChecked) {
                                        selectedPayments.add(payment);
                                    } else {
                                        selectedPayments.remove(payment);
                                    }
                                }
                            }
                        });
                    } else {
                        holder0.deleteCheckBox.setVisibility(View.GONE);
                    }
                }
                // The icon and status text are reset on each bind because a recycled view may
                // still show another payment's state.
                holder0.categoryIcon.setVisibility(View.VISIBLE);
                holder0.statusText.setVisibility(View.GONE);
                holder0.statusText.setText("");
                // 1-3: e-mail icons, 4-6: mobile icons (failed, neutral, success)
                int iconType = 0;
                // Only Email and Phone references get a base icon type. Any other reference type
                // leaves 0, which skips the status offset and shows no icon.
                switch (payment.PayeeReferenceIDType()) {
                    case Email:
                        iconType = 1;
                        break;
                    case Phone:
                        iconType = 4;
                        break;
                }
                // Adds a status offset to the base type. Failed, Unapproved and Cancelled add
                // nothing, Pending and InProcess add 1, Processed adds 2, and any other status
                // resets the type to 0. For example, a Processed Email payment gives 1 + 2 = 3,
                // the mail success icon; an InProcess Phone payment gives 4 + 1 = 5, the mobile
                // neutral icon.
                if (iconType != 0) {
                    switch (payment.Status()) {
                        case Failed:
                        case Unapproved:
                        case Cancelled:
                            break;
                        case Pending:
                        case InProcess:
                            iconType += 1;
                            break;
                        case Processed:
                            iconType += 2;
                            break;
                        default:
                            iconType = 0;
                            break;
                    }
                }
                // Only these three statuses show status text; every other status keeps the hidden,
                // empty state set above.
                switch (payment.Status()) {
                    case Failed:
                        holder0.statusText.setVisibility(View.VISIBLE);
                        holder0.statusText.setText(this.expiredText);
                        break;
                    case Unapproved:
                        holder0.statusText.setVisibility(View.VISIBLE);
                        holder0.statusText.setText(this.rejectedText);
                        break;
                    case Cancelled:
                        holder0.statusText.setVisibility(View.VISIBLE);
                        holder0.statusText.setText(this.canceledText);
                        break;
                }
                Drawable icon = null;
                switch (iconType) {
                    case 1:
                        icon = getCachedDrawable(R.drawable.ic_p2p_mail_failed);
                        break;
                    case 2:
                        icon = getCachedDrawable(R.drawable.ic_p2p_mail_neutral);
                        break;
                    case 3:
                        icon = getCachedDrawable(R.drawable.ic_p2p_mail_success);
                        break;
                    case 4:
                        icon = getCachedDrawable(R.drawable.ic_p2p_mobile_failed);
                        break;
                    case 5:
                        icon = getCachedDrawable(R.drawable.ic_p2p_mobile_neutral);
                        break;
                    case 6:
                        icon = getCachedDrawable(R.drawable.ic_p2p_mobile_success);
                        break;
                }

                // Without a matching icon, INVISIBLE keeps the icon's space in the layout, unlike
                // GONE.
                if (icon != null) {
                    holder0.categoryIcon.setImageDrawable(icon);
                } else {
                    holder0.categoryIcon.setVisibility(View.INVISIBLE);
                }
                if (payment.Payee().Name != null) {
                    holder0.nameText.setVisibility(View.VISIBLE);
                    String name = payment.Payee().Name;
                    Matcher m = this.namePattern.matcher(name);
                    // The greedy group cuts at the last opening parenthesis that has a closing one
                    // after it. For example, "Name (note)" shows "Name " with its trailing space,
                    // and a name without parentheses is shown whole.
                    if (m.find()) {
                        holder0.nameText.setText(m.group(1));
                    } else {
                        holder0.nameText.setText(payment.Payee().Name);
                    }
                } else {
                    holder0.nameText.setVisibility(View.GONE);
                }
                // The payee reference is shown only when the payee ID equals the current user ID
                // and a reference exists. Phone references are formatted as phone numbers; other
                // references are shown as they are.
                if (!payment.PayeeID().equals(this.currentUserId)) {
                    holder0.methodText.setVisibility(View.GONE);
                } else if (payment.PayeeReferenceID() != null) {
                    holder0.methodText.setVisibility(View.VISIBLE);
                    holder0.methodText.setText(payment.PayeeReferenceIDType() == PayeeReferenceType.Phone ?
                            LptUtil.formatPhoneNumber(payment.PayeeReferenceID())
                                               : payment.PayeeReferenceID());
                } else {
                    holder0.methodText.setVisibility(View.GONE);
                }
                // The date is shown as two-digit month, two-digit day and four-digit year,
                // separated by slashes.
                holder0.dateText.setText(LptUtil.formatDate(payment.PaymentDate(), "MM/dd/yyyy"));
                int nextPos = position + 1;
                // The divider is hidden when the next row is a header, and shown on the last row
                // and between detail rows.
                if (nextPos < getCount() && getItemViewType(nextPos) != 0) {
                    holder0.divider.setVisibility(View.GONE);
                } else {
                    holder0.divider.setVisibility(View.VISIBLE);
                }

                // Display mode passed to formatMoney: 2 for Pending or InProcess, 3 for Cancelled,
                // Failed or Unapproved, and 1 for every other status.
                int detailDisplayMode = 1;
                if (payment.Status() == PaymentStatusEnum.Pending
                        || payment.Status() == PaymentStatusEnum.InProcess) {
                    detailDisplayMode = 2;
                } else if (payment.Status() == PaymentStatusEnum.Cancelled
                        || payment.Status() == PaymentStatusEnum.Failed
                        || payment.Status() == PaymentStatusEnum.Unapproved) {
                    detailDisplayMode = 3;
                }

                holder0.memoLayout.setVisibility(View.GONE);
                if (LptUtil.isNullOrBlank(payment.Memo())) {
                    holder0.memoLayout.setVisibility(View.GONE);
                } else {
                    holder0.memoLayout.setVisibility(View.VISIBLE);
                    holder0.memoText.setText(payment.Memo());
                }

                // A payee ID other than the account user ID marks the payment as received, and the
                // amount is shown unchanged. Otherwise the payment is labelled sent and the amount
                // is shown negated.
                boolean isReceive = !payment.PayeeID().equals(this.userDataManager.getAccountUserId());
                if (isReceive) {
                    holder0.amountText.setText(LptUtil.formatMoney(this.activity, payment.Amount(), detailDisplayMode,
                                                true));
                    holder0.sentReceivedText.setText(this.receivedText);
                    // This break leaves the switch and skips the sent branch below.
                    break;
                }
                // The negated amount is turned into a string and parsed back into a new Money
                // before formatting.
                holder0.amountText.setText(LptUtil.formatMoney(this.activity, new Money(payment.Amount().negate().toString())
                        , detailDisplayMode, true));
                holder0.sentReceivedText.setText(this.sentText);
                break;
            case 1:
                DateViewHolder holder = (DateViewHolder) workingView.getTag();
                DateRow dateRow = (DateRow) pItems.get(position);
                holder.dateText.setText(dateRow.label);
                // A new listener is set on each bind, so a recycled header never keeps an old one.
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (refActivity.get() != null) {
                            P2PHistoryListActivity historyActivity = (P2PHistoryListActivity) P2PHistoryListAdapter.this.activityRef.get();
                            // Leaving edit mode restores both sections, hides the delete bar,
                            // turns pulling back on and drops the selection. Entering edit mode
                            // rebuilds the rows with only pending payments under a PENDING header,
                            // turns pulling off, shows the delete bar and starts with an empty
                            // selection.
                            if (historyActivity.isEditMode) {
                                historyActivity.isEditMode = false;
                                historyActivity.rebuildRows();
                                historyActivity.adapter.notifyDataSetChanged();
                                historyActivity.bottomLayout.setVisibility(View.GONE);
                                historyActivity.pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                                historyActivity.selectedPayments.clear();
                            } else {
                                historyActivity.isEditMode = true;
                                ArrayList<RowItem> historyRows = historyActivity.rows;
                                historyRows.clear();
                                // addDetailRows appends only the pending payments here; the header
                                // is inserted above them afterwards.
                                int pendingCount = historyActivity.addDetailRows(true);
                                if (pendingCount != 0) {
                                    historyRows.add(0, new DateRow("PENDING"));
                                }
                                historyActivity.adapter.notifyDataSetChanged();
                                historyActivity.pullToRefreshList.setMode(PullToRefreshBase.Mode.NONE);
                                historyActivity.bottomLayout.setVisibility(View.VISIBLE);
                                historyActivity.selectedPayments.clear();
                            }
                        }
                    }
                });
                // Only the PENDING header offers the edit button, and only while edit mode is off
                // or the activity is gone. The HISTORY header never shows it.
                if (dateRow.label.equals("PENDING")) {
                    holder.editButton.setVisibility(View.VISIBLE);
                    if (refActivity.get() == null || !((P2PHistoryListActivity) refActivity.get()).isEditMode) {
                        holder.editButton.setVisibility(View.VISIBLE);
                        holder.editButton.setText(this.editText);
                    } else {
                        holder.editButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.editButton.setVisibility(View.GONE);
                }
                break;
        }
        return workingView;
    }

    @Override
    public final int getViewTypeCount() {
        // Two view types: 0 for detail rows and 1 for headers, matching the viewType values set by
        // DetailRow and DateRow. View recycling depends on these agreeing.
        return 2;
    }

    /**
     * Detail row wrapping one payment; view type 0 makes it enabled and bound with the detail
     * layout.
     */
    public static final class DetailRow extends RowItem {
        public final PaymentFields payment;

        public DetailRow(PaymentFields payment) {
            this.payment = payment;
            this.viewType = 0;
        }
    }

    /**
     * Base row type. Each subclass constructor sets viewType, and the adapter reads it for
     * enabling, recycling and binding.
     */
    public static class RowItem {
        public int viewType;
    }

    /**
     * Section header; getView compares its label with "PENDING" to decide whether the edit button
     * is shown.
     */
    public static final class DateRow extends RowItem {
        public final String label;

        public DateRow(String label) {
            this.label = label;
            this.viewType = 1;
        }
    }

    /**
     * Holds a header's views so a recycled header view skips findViewById.
     */
    public static final class DateViewHolder {
        public TextView dateText;
        public Button editButton;
    }

    /**
     * Holds the detail-row views looked up once at inflation; every later bind of that view reuses
     * them.
     */
    public static final class RowDetailViewHolder {
        public CheckBox deleteCheckBox;
        public ImageView categoryIcon;
        public TextView nameText;
        public TextView methodText;
        public TextView dateText;
        public TextView amountText;
        public TextView memoText;
        public View memoLayout;
        public View divider;
        public TextView sentReceivedText;
        public TextView statusText;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids change whenever rows are rebuilt.
        return (long) i;
    }

    @Override
    public final int getItemViewType(int position) {
        return this.items.get(position).viewType;
    }
}
