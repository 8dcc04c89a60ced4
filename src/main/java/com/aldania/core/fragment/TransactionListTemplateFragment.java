/*
 * Turns raw transactions and written checks into one ordered list of row items for a list view.
 * The order is: transactions that need attention, then pending ones sorted newest first, then one
 * dated header per day, newest day first, with that day's transactions and cleared paper checks
 * below it. The rows list is the state that populateRows rebuilds and that
 * TransactionListBaseAdapter subclasses read. getString needs the fragment to be attached, so
 * populateRows must run while it is.
 */
package com.aldania.core.fragment;

import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.solretix.greendot.R;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.extension.Func;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.GDIterable;
import com.aldania.core.util.LptUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TreeMap;
import java.util.TreeSet;

import logging.AppLogger;

public class TransactionListTemplateFragment extends Fragment
{
    /**
     * Flat, display-ordered rows; index positions here are the adapter positions.
     */
    public final ArrayList<RowItem> rows = new ArrayList<>();

    public GDArray<TransactionFields> transactions = new GDArray<>();

    public GDArray<TransactionFields> transactionHistory = new GDArray<>();

    public GDArray<WrittenCheck> writtenChecks = new GDArray<>();

    /**
     * Set to -1 at start and again each time populateRows rebuilds rows.
     */
    public int selectedIndex = -1;

    // Check deposits get their own row type, all other transactions a plain row
    public final Func<TransactionFields, RowDetail> rowDetailMapper = new Func<TransactionFields, RowDetail>()
    {
        @Override
        public RowDetail apply(TransactionFields transaction)
        {
            return transaction.TransactionReferenceType == TransactionReferenceType.CheckDeposit ? new CheckDetail(transaction) : new RowDetail(transaction);
        }
    };

    /**
     * Wraps each written check in a view type 4 row.
     */
    public final Func<WrittenCheck, PaperCheckDetail> checkDetailMapper = new Func<WrittenCheck, PaperCheckDetail>()
    {
        @Override
        public PaperCheckDetail apply(WrittenCheck writtenCheck)
        {
            return new PaperCheckDetail(writtenCheck);
        }
    };

    /**
     * The input is bucketed first and rows is rebuilt afterwards, so rows keeps its old content
     * until every grouping step has finished.
     */
    public final void populateRows(GDArray<TransactionFields> transactionFields, GDArray<WrittenCheck> checkFields)
    {
        final GDArray<TransactionFields> requiresAttention = new GDArray<>();

        final GDArray<TransactionFields> pendingTransactions = new GDArray<>();

        final TreeMap<Integer, GDArray<TransactionFields>> groupedTransactions = new TreeMap<>();

        final TreeMap<Integer, GDArray<WrittenCheck>> paperCheckDeposits = new TreeMap<>();
        // A null or empty transaction array adds nothing and is not an error.
        if (!LptUtil.isNullOrEmpty(transactionFields))
        {
            for (TransactionFields trans : transactionFields)
            {
                // A cancelable transaction goes to the attention group even if its type is
                // pending; a null Cancelable counts as false.
                Boolean cancelable = trans.Cancelable;
                if (cancelable == null)
                {
                    cancelable = Boolean.FALSE;
                }
                if (cancelable)
                {
                    requiresAttention.add(trans);
                    continue;
                }
                else if (trans.Type.equalsIgnoreCase("pending"))
                {
                    pendingTransactions.add(trans);
                    continue;
                }
                // A transaction that is neither cancelable nor pending and has no display date is
                // dropped from the list.
                final Date displayDate = trans.getDisplayDate();
                if (displayDate != null)
                {
                    // The key is the day written as an eight-digit yyyyMMdd number, so numeric
                    // order matches calendar order and the TreeMap keeps days sorted oldest first.
                    final Integer month = Integer.valueOf(LptUtil.formatDate(displayDate, "yyyyMMdd"));
                    if (!groupedTransactions.containsKey(month))
                    {
                        groupedTransactions.put(month, new GDArray<TransactionFields>());
                    }
                    groupedTransactions.get(month).add(trans);
                }
            }
        }
        if (!LptUtil.isNullOrEmpty(checkFields))
        {
            for (WrittenCheck check : checkFields)
            {
                // Checks without a cleared date are skipped; the rest are keyed by cleared day in
                // the same yyyyMMdd form.
                if (check.ClearedDate != null)
                {
                    final Integer month = Integer.valueOf(LptUtil.formatDate(check.ClearedDate, "yyyyMMdd"));
                    if (!paperCheckDeposits.containsKey(month))
                    {
                        paperCheckDeposits.put(month, new GDArray<WrittenCheck>());
                    }
                    paperCheckDeposits.get(month).add(check);
                }
            }
        }

        // selectedIndex is reset together with rows so it never points at a position from the
        // previous list.
        rows.clear();
        selectedIndex = -1;

        if (!LptUtil.isNullOrEmpty(requiresAttention))
        {
            // row = Transaction(s) That Requires Attention
            rows.add(new HeaderDetail(getString(R.string.dashboard_transaction_requires_attention_header)));
            rows.addAll(requiresAttention.map(rowDetailMapper).toGDArray());
        }

        if (!LptUtil.isNullOrEmpty(pendingTransactions))
        {
            // Pending rows are sorted only within their own section, after the attention rows.
            Collections.sort(pendingTransactions, new PendingTransactionComparator());
            rows.add(new HeaderDetail(getString(R.string.dashboard_transaction_pending_header)));
            rows.addAll(pendingTransactions.map(rowDetailMapper).toGDArray());
        }

        final Calendar calendar = Calendar.getInstance();

        if (!LptUtil.isNullOrEmpty(groupedTransactions))
        {
            // Drop paper checks dated before the earliest transaction date
            final Integer transactionDepositKey = groupedTransactions.firstKey();

            // lowerKey returns the largest key strictly below the bound, so each pass removes the
            // next older check day until none is left. For example, with transaction keys starting
            // at K, a check keyed K stays and one keyed K-1 is removed.
            for (Integer lowerKey = paperCheckDeposits.lowerKey(transactionDepositKey); lowerKey != null; lowerKey = paperCheckDeposits.lowerKey(transactionDepositKey))
            {
                paperCheckDeposits.remove(lowerKey);
            }

            // Build list of dates
            final TreeSet<Integer> dates = new TreeSet<>();
            dates.addAll(groupedTransactions.keySet());
            dates.addAll(paperCheckDeposits.keySet());

            // Within one day, transactions are added before paper checks.
            for (Integer date : dates.descendingSet())
            {
                try
                {
                    // The key is parsed back in the device's default time zone and shown as, for
                    // example, a full month name, a two-digit day and a year.
                    final Date parsedDate = LptUtil.parseDate(String.valueOf(date), "yyyyMMdd", calendar.getTimeZone().getID());
                    // formated date String
                    final String formatedDate = LptUtil.formatDate(parsedDate, "MMMM dd, yyyy");
                    rows.add(new HeaderDetail(formatedDate));

                    if (groupedTransactions.containsKey(date))
                    {
                        final GDArray<TransactionFields> grouped = groupedTransactions.get(date);
                        final GDIterable<RowDetail> details = grouped.map(rowDetailMapper);
                        final ArrayList<RowDetail> asList = details.toGDArray();
                        rows.addAll(asList);
                    }
                    if (paperCheckDeposits.containsKey(date))
                    {
                        final GDArray<WrittenCheck> deposits = paperCheckDeposits.get(date);
                        final GDIterable<PaperCheckDetail> details = deposits.map(checkDetailMapper);
                        final ArrayList<PaperCheckDetail> asList = details.toGDArray();
                        rows.addAll(asList);
                    }
                }
                catch (ParseException e)
                {
                    // When a key cannot be parsed, that day gets no header and no rows; the loop
                    // continues with the next day.
                    AppLogger.logError("Exception when parse customized yyyyMMdd key : " + date);
                }
            }
        }
        else if (!LptUtil.isNullOrEmpty(paperCheckDeposits))
        {
            // With no dated transactions there is no cut-off, so every cleared check day is
            // listed, newest first.
            for (Integer date : paperCheckDeposits.descendingKeySet())
            {
                try
                {
                    Date parsedDate = LptUtil.parseDate(String.valueOf(date), "yyyyMMdd", calendar.getTimeZone().getID());
                    // formated date String
                    String formatedDate = LptUtil.formatDate(parsedDate, "MMMM dd, yyyy");
                    rows.add(new HeaderDetail(formatedDate));

                    final GDArray<WrittenCheck> deposits = paperCheckDeposits.get(date);
                    final GDIterable<PaperCheckDetail> details = deposits.map(checkDetailMapper);
                    final ArrayList<PaperCheckDetail> asList = details.toGDArray();
                    rows.addAll(asList);
                }
                catch (ParseException e)
                {
                    AppLogger.logError("Exception when parse customized yyyyMMdd key : " + date);
                }
            }
        }
    }

    /**
     * View types used here: 0 plain transaction, 1 header, 2 more row, 3 check deposit, 4 paper
     * check. They must stay in the range 0 to 4 because the adapter reports five view types.
     */
    public static class RowItem
    {
        public final int viewType;

        public RowItem(int viewType)
        {
            this.viewType = viewType;
        }

        /**
         * Only a PaperCheckDetail is enabled by this base check; RowDetail overrides it, and
         * headers and the more row stay disabled.
         */
        public boolean isEnabled()
        {
            return this instanceof PaperCheckDetail;
        }
    }

    public static class RowDetail extends RowItem
    {
        public final TransactionFields transaction;

        public RowDetail(TransactionFields transaction)
        {
            super(0);

            this.transaction = transaction;
        }

        /**
         * The int argument is not stored; this constructor gives view type 3 and is used by
         * CheckDetail.
         */
        public RowDetail(TransactionFields transaction, int x)
        {
            super(0x3);
            this.transaction = transaction;
        }

        @Override
        public final boolean isEnabled()
        {
            return true;
        }
    }

    /**
     * A section or date header with view type 1; it is not clickable.
     */
    public static final class HeaderDetail extends RowItem
    {
        public final String text;

        public HeaderDetail(String text)
        {
            super(0x1);

            this.text = text;
        }
    }

    public static final class CheckDetail extends RowDetail
    {
        public CheckDetail(TransactionFields transaction)
        {
            super(transaction, 0);
        }
    }

    /**
     * Has view type 2 and carries no data.
     */
    public static final class MoreRow extends RowItem
    {
        public MoreRow()
        {
            super(0x2);
        }
    }

    /**
     * View type 4; it is enabled because the base isEnabled matches this class.
     */
    public static final class PaperCheckDetail extends RowItem
    {
        public final WrittenCheck check;

        public PaperCheckDetail(WrittenCheck check)
        {
            super(0x4);
            this.check = check;
        }
    }

    // Sorts pending transactions by transaction date.
    public final class PendingTransactionComparator implements Comparator
    {
        /**
         * A null transaction or one without a TransactionDate sorts after dated ones, and two such
         * entries compare equal. If a is dated later than b, compare(a, b) is negative, so a comes
         * first.
         */
        @Override
        public final int compare(Object object1, Object object2)
        {
            final TransactionFields transaction1 = (TransactionFields)object1;
            final TransactionFields transaction2 = (TransactionFields)object2;

            // Sort in descending order so most recent pending transactions appear at the top of the list

            if (transaction2 == null || transaction2.TransactionDate == null)
            {
                return (transaction1 == null || transaction1.TransactionDate == null) ? 0 : -1;
            }
            if (transaction1 == null || transaction1.TransactionDate == null)
            {
                return 1;
            }
            return transaction2.TransactionDate.compareTo(transaction1.TransactionDate);
        }
    }

    /**
     * Exposes the outer rows to a ListView; subclasses only supply getView. The item id is the
     * position, so ids change whenever rows is rebuilt.
     */
    public abstract class TransactionListBaseAdapter extends BaseAdapter
    {
        @Override
        final public int getItemViewType(int index)
        {
            return rows.get(index).viewType;
        }

        @Override
        final public int getViewTypeCount()
        {
            // Must stay one above the highest viewType in use, since a ListView expects types from
            // 0 to count minus 1.
            return 0x5;
        }

        @Override
        final public int getCount()
        {
            return rows.size();
        }

        @Override
        final public Object getItem(int index)
        {
            return rows.get(index);
        }

        @Override
        final public long getItemId(int index)
        {
            return index;
        }

        @Override
        final public boolean areAllItemsEnabled()
        {
            // Headers and the more row are disabled, so the list must ask isEnabled for each
            // position.
            return !true;
        }

        @Override
        final public boolean isEnabled(int index)
        {
            return rows.get(index).isEnabled();
        }
    }
}
