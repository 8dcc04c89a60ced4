/*
 * Accepts a transaction dated within the last given number of days, using PostDate and falling
 * back to TransactionDate; with neither date it is rejected.
 */
package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.util.LptUtil;

import java.util.Calendar;
import java.util.Date;

final class RecentDaysFilter implements Pred<TransactionFields> {
    public final int days;

    @Override
    public final boolean test(TransactionFields fields) {
        Date date = fields.PostDate;
        Date transactionDate = fields.TransactionDate;
        Long lptValue = LptUtil.cachedValue;
        if (date == null) {
            date = transactionDate;
        }
        if (date != null) {
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(date);
            Calendar cutoffCalendar = Calendar.getInstance();
            // The cutoff is now minus days calendar days, keeping the time of day. With 7 days on
            // day 10 at 15:00, a transaction on day 3 at 14:00 fails, while later and future dates
            // pass.
            cutoffCalendar.add(Calendar.DAY_OF_MONTH, days * -1);
            if (cutoffCalendar.compareTo(dateCalendar) <= 0) {
                return true;
            }
        }
        return false;
    }

    public RecentDaysFilter(int days) {
        this.days = days;
    }
}
