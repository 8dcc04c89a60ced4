/*
 * Shows upcoming budget reminders for the primary account as one list, grouped under two date
 * headers. On each resume it asks the budget manager for items from five days back to about thirty
 * days ahead. The answer arrives in onServiceResult as event 15. Its items are read from the
 * packet's cache, sorted by start date and flattened into rowDetails, which mixes header rows
 * (type 1) and item rows (type 2). The adapter renders rowDetails directly, so each rebuild has to
 * be followed by notifyDataSetChanged. Tapping an item opens the reminder editor with the item's
 * position in the sorted budgetItems list. The two add buttons open the same editor for an expense
 * or for income.
 */
package com.aldania.core.activity.budget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.BudgetItem;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.BudgetItemType;
import com.aldania.core.managers.BudgetDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.budget.packets.GetBudgetItemsByDatePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class BudgetReminderListActivity extends BaseListActivity
{

    public BudgetDataManager budgetDataManager = null;
    /**
     * Replaced by the cached list on each successful load and then sorted in place by start date.
     * BudgetRowDetail.index points into this list.
     */
    public ArrayList<BudgetItem> budgetItems = new ArrayList<>();

    public UserDataManager userDataManager = null;

    public BudgetRemindersListAdapter adapter;

    public LayoutInflater inflater;

    /**
     * noResultView is shown only when a load returns a null or empty list. progressView is shown
     * on every resume and hidden on either outcome.
     */
    public View noResultView;
    public View progressView;

    /**
     * One list row. Header rows carry only headerTitle. Item rows carry item and index, where
     * index is the item's position in the sorted budgetItems list, counting past items that got no
     * row.
     */
    public static final class BudgetRowDetail
    {
        // title that shows on the header;
        public String headerTitle;
        public BudgetItem item;
        // 1 = header
        // 2 = content
        public int rowType;
        public int index;
    }

    /**
     * Backing list the adapter reads directly. A ListView position equals an index here, because
     * getItemId returns the position itself.
     */
    public final ArrayList<BudgetRowDetail> rowDetails = new ArrayList<>();

    /**
     * Opens the editor in edit mode for the tapped row. The id passed in is the row position (see
     * getItemId), so it can index rowDetails directly.
     */
    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Intent intent = new Intent(BudgetReminderListActivity.this, BudgetAddEditReminderActivity.class);
            intent.putExtra("budget_edit_reminder", true);
            // Ignores an id that lies beyond the current rows, for example a click that arrives
            // after the list shrank.
            if(rowDetails.size() > id)
            {
                BudgetRowDetail rowDetail = rowDetails.get((int)id);
                if(rowDetail != null && rowDetail.item != null)
                {
                    String targetId = rowDetail.item.BudgetItemId;
                    // Finds the first item row with the same BudgetItemId and passes its index.
                    // When two rows share an id, the earliest row wins.
                    for(BudgetRowDetail tmpDetail : rowDetails)
                    {
                        // Header rows have a null item, so they must be skipped before item is
                        // dereferenced below.
                        if(tmpDetail.rowType == 1)
                        {
                            continue;
                        }
                        if(targetId.equals(tmpDetail.item.BudgetItemId))
                        {
                            intent.putExtra("budget_edit_reminder_index", tmpDetail.index);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * Uses rowType as the Android view type, so a recycled convertView is only handed back for a
     * row of the same kind.
     */
    public final class BudgetRemindersListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rowDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return rowDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return rowDetails.get(position).rowType;
        }

        /**
         * Android requires view types in the range 0 to count-1. Since rowType takes the values 1
         * and 2, the count must be 3 even though type 0 never occurs.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Only rows with an item can be clicked; header rows report false.
         */
        @Override
        public boolean isEnabled(int position){
            BudgetRowDetail rowDetail = rowDetails.get(position);
            if(rowDetail.item != null)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * Returning false makes the ListView ask isEnabled for each row, which is what keeps
         * header rows from being clicked.
         */
        @Override
        public boolean areAllItemsEnabled(){
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A view and its holder are inflated only when there is no convertView. A recycled
            // view of the same rowType already holds the matching holder type in its tag.
            View actualView = null;
            int rowType = this.getItemViewType(position);
            final BudgetReminderListActivity that = BudgetReminderListActivity.this;
            if (convertView == null) {
                // two row type.
                switch(rowType){
                    case 1:
                        actualView = that.inflater.inflate(R.layout.item_transaction_date_row, parent, false);

                        HeaderRowViewHolder headerRowViewHolder = new HeaderRowViewHolder();

                        headerRowViewHolder.dateText = (TextView)actualView.findViewById(R.id.txt_date);

                        actualView.setTag(headerRowViewHolder);
                        break;
                    case 2:
                        actualView = that.inflater.inflate(R.layout.item_budget_reminder_list_row, parent, false);

                        BudgetRowDetailViewHolder holder = new BudgetRowDetailViewHolder();
                        holder.rightText = (TextView)actualView.findViewById(R.id.txt_list_row_right_text);
                        holder.titleText = (TextView)actualView.findViewById(R.id.txt_list_row_title);
                        holder.subtitleText = (TextView)actualView.findViewById(R.id.txt_list_row_subtitle);

                        actualView.setTag(holder);
                }
            } else {
                actualView = convertView;
            }

            switch(rowType){
                case 1:
                    HeaderRowViewHolder headerRowViewHolder = (HeaderRowViewHolder) actualView.getTag();
                    headerRowViewHolder.dateText.setText(that.rowDetails.get(position).headerTitle);
                    break;
                case 2:
                    BudgetRowDetailViewHolder rowDetailViewHolder = (BudgetRowDetailViewHolder) actualView.getTag();
                    BudgetReminderListActivity.BudgetRowDetail detail = that.rowDetails.get(position);
                    rowDetailViewHolder.titleText.setText(detail.item.Name);
                    // The subtitle is the start date as abbreviated month, two-digit day and
                    // four-digit year.
                    rowDetailViewHolder.subtitleText.setText(LptUtil.formatDate(detail.item.StartDate, "MMM dd, yyyy"));
                    // Deposits show their stored amount. Every other type is negated before
                    // formatting, so an expense stored as -25.00 displays as 25.00.
                    if(detail.item.Type == BudgetItemType.Deposit)
                    {
                        rowDetailViewHolder.rightText.setText(LptUtil.formatMoney(that, detail.item.Amount, 1, true));
                    }
                    else
                    {
                        Money abs = new Money(detail.item.Amount.negate().toString());
                        rowDetailViewHolder.rightText.setText(LptUtil.formatMoney(that, abs, 1, true));
                    }

                    break;
            }


            return actualView;
        }

        public final class HeaderRowViewHolder{
            public TextView dateText;
        }

        public final class BudgetRowDetailViewHolder
        {
            public TextView rightText;
            public TextView titleText;
            public TextView subtitleText;
        }
    }
    /**
     * Orders BudgetItem objects by StartDate ascending. It compares the millisecond values rather
     * than subtracting them, so a large gap cannot overflow an int. Equal dates return 0, and
     * Collections.sort is stable, so such items keep their incoming order.
     */
    public final class MyBudgetStartDateComparator implements Comparator
    {
        @Override
        public final int compare(Object object1, Object object2)
        {
            BudgetItem a = (BudgetItem)object1;
            BudgetItem b = (BudgetItem)object2;

            return (a.StartDate.getTime() < b.StartDate.getTime()) ? -1 : ((a.StartDate.getTime() == b.StartDate.getTime()) ? 0 : 1);
        }
    }

    /**
     * Registers this activity with both managers so that their results reach onServiceResult;
     * onDestroy removes both registrations.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why it comes right
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_budget_list);

        budgetDataManager = CoreServices.instance.budgetDataManager;
        budgetDataManager.addListener(this);

        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);

        titleBar.setTitleResource(R.string.budget_reminders_title);

        View v = findViewById(R.id.btn_add_expense);
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both add buttons log the same event and open the same editor. They differ only
                // in the budget_is_income extra.
                AppHelper.logEvent("budget.action.addReminderClicked", null);
                Intent intent = new Intent(BudgetReminderListActivity.this, BudgetAddEditReminderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("budget_is_income", false);
                startActivity(intent);
            }
        });
        v = findViewById(R.id.btn_add_income);
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppHelper.logEvent("budget.action.addReminderClicked", null);
                Intent intent = new Intent(BudgetReminderListActivity.this, BudgetAddEditReminderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("budget_is_income", true);
                startActivity(intent);
            }
        });

        // getView uses this inflater, so it has to be set before the adapter is bound below.
        this.inflater = LayoutInflater.from(this);

        // Runs before listView is used for the adapter, the click listener and the empty view.
        ensureListView();
        this.adapter = new BudgetRemindersListAdapter();
        bindAdapter(this.adapter);
        this.listView.setOnItemClickListener(itemClickListener);

        this.listView.setDivider(null);

        View emptyView = findViewById(R.id.layout_empty);
        this.noResultView = findViewById(R.id.layout_noresult);
        this.progressView = findViewById(R.id.layout_progressive);
        // The ListView shows this empty view by itself whenever the adapter has zero rows.
        // noResultView is separate and is toggled only by onServiceResult.
        this.listView.setEmptyView(emptyView);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        this.budgetDataManager.removeListener(this);
        this.userDataManager.removeListener(this);
    }

    @Override
    public final void onResume()
    {
        // Reloads every time the screen comes back, for example after adding or editing in the
        // editor. The progress view stays visible until a result arrives.
        super.onResume();

        this.progressView.setVisibility(View.VISIBLE);
        this.noResultView.setVisibility(View.GONE);

        BudgetDataManager manager = this.budgetDataManager;
        String accountId = this.userDataManager.getPrimaryAccountId();

        // request items from 5 days ago up to 30 days ahead
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The start is the current UTC time minus five days, keeping the time of day.
        start.add(Calendar.DATE, -5);
        Calendar end = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Moves the day of the month forward by 30. A lenient Calendar rolls any overflow into the
        // next month, so day 25 of a 31-day month becomes day 24 of the following month. The hour
        // is then fixed at 8 UTC.
        end.set(Calendar.DATE, end.get(Calendar.DATE) + 30);
        end.set(Calendar.HOUR_OF_DAY, 8);

        Date startDate = start.getTime();
        Date endDate = end.getTime();
        SessionManager session = manager.sessionManager;
        // The success branch reads the items from GetBudgetItemsByDatePacket.cache, not from the
        // callback's data argument.
        manager.sendPacket(this, new GetBudgetItemsByDatePacket(session, accountId, startDate, endDate), 0, 1, GetBudgetItemsByDatePacket.cache);
    }

    /**
     * Work is posted to the UI thread because it touches views and rowDetails, which the adapter
     * reads while drawing. Only event 15 is handled: status 0 rebuilds the list and status 1 shows
     * an error.
     */
    @Override
    public final void onServiceResult(final int eventId, final int status, final Object data)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (eventId == 15)
                {
                    switch(status)
                    {
                        case 0:
                        {
                            budgetItems = GetBudgetItemsByDatePacket.cache.get();

                            // On a null or empty result, the rows are cleared so that stale
                            // reminders disappear, and the spinner is swapped for the no-result
                            // view.
                            if (LptUtil.isNullOrEmpty(budgetItems))
                            {
                                rowDetails.clear();
                                adapter.notifyDataSetChanged();

                                progressView.setVisibility(View.GONE);
                                noResultView.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                //convert budgetItem to rowDetail.
                                Collections.sort(budgetItems, new MyBudgetStartDateComparator());
                                // The sort has to come before grouping, so that each header lands
                                // before every item in its range.
                                ArrayList<BudgetItem> items = budgetItems;
                                ArrayList<BudgetRowDetail> details = rowDetails;

                                details.clear();

                                // Each flag makes sure its header is added at most once.
                                boolean hasNext7 = false;
                                boolean hasNext830 = false;
                                // next7 is the local time now plus seven days, keeping the time of
                                // day. today is UTC midnight, so the two boundaries are computed
                                // in different zones.
                                Calendar next7 = Calendar.getInstance();
                                next7.set(Calendar.DATE, next7.get(Calendar.DATE) + 7);

                                Calendar todayUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                                todayUtc.set(Calendar.HOUR_OF_DAY,0);
                                todayUtc.set(Calendar.MINUTE,0);
                                todayUtc.set(Calendar.SECOND,0);
                                todayUtc.set(Calendar.MILLISECOND,0);
                                long today = todayUtc.getTime().getTime();


                                int index = 0;
                                for (BudgetItem item: items)
                                {
                                    // Items before today's UTC midnight, including those in the
                                    // five past days that were requested, get no row. index still
                                    // advances for them, so it stays equal to the item's position
                                    // in budgetItems.
                                    if(item.StartDate.getTime() >= today)
                                    {
                                        // Example, with T as today's midnight: an item at T+2 days
                                        // opens NEXT 7 DAYS and an item at T+10 days opens NEXT
                                        // 8-30 DAYS. Later items in a range that already has its
                                        // header are simply appended. An item exactly at next7
                                        // matches neither condition and falls under whichever
                                        // header came before it.
                                        if (item.StartDate.getTime() < next7.getTime().getTime() && !hasNext7)
                                        {
                                            BudgetRowDetail detail = new BudgetRowDetail();
                                            detail.rowType = 1;
                                            detail.headerTitle = "NEXT 7 DAYS";
                                            details.add(detail);
                                            hasNext7 = true;
                                        }
                                        else if (item.StartDate.getTime() > next7.getTime().getTime() && !hasNext830)
                                        {
                                            BudgetRowDetail detail = new BudgetRowDetail();
                                            detail.rowType = 1;
                                            detail.headerTitle = "NEXT 8-30 DAYS";
                                            details.add(detail);
                                            hasNext830 = true;
                                        }

                                        BudgetRowDetail detail = new BudgetRowDetail();
                                        detail.item = item;
                                        detail.index = index;
                                        detail.rowType = 2;
                                        details.add(detail);
                                    }
                                    index++;
                                }
                                // Notifies the adapter only after rowDetails is fully rebuilt.
                                // noResultView keeps the GONE state that onResume set.
                                adapter.notifyDataSetChanged();
                                progressView.setVisibility(View.GONE);
                            }
                        }
                        break;
                        case 1:
                        {
                            // The first error code that matches picks the message, checked in the
                            // order shown. A null response also logs a client error, and any code
                            // not listed gets the catch-all message.
                            GdcResponse res = (GdcResponse)data;
                            String msg = null;
                            if(GdcResponse.isNullResponse(res))
                            {
                                msg = getString(R.string.generic_error_msg);
                                LptNetworkErrorMessage.logClientError(170000);
                            }
                            else if(GdcResponse.findErrorCode(res, 30013008))
                            {
                                msg = getString(R.string.budget_list_30013008);
                            }
                            else if(GdcResponse.findErrorCode(res, 30210003))
                            {
                                msg = getString(R.string.budget_list_30210003);
                            }
                            else if(GdcResponse.findErrorCode(res, 562))
                            {
                                msg = getString(R.string.budget_list_562);
                            }
                            else if(GdcResponse.findErrorCode(res, 563))
                            {
                                msg = getString(R.string.budget_list_563);
                            }
                            else if(GdcResponse.findErrorCode(res, 564))
                            {
                                msg = getString(R.string.budget_list_564);
                            }
                            else
                            {
                                msg = getString(R.string.budget_list_00000000);
                            }

                            // Only the spinner is hidden, so rows from an earlier successful load
                            // stay on screen beneath the toast.
                            progressView.setVisibility(View.GONE);
                            LptNetworkErrorMessage.showErrorToast(BudgetReminderListActivity.this, res, msg);
                        }
                        break;
                    }
                }

            }
        });
    }
}
