package com.aldania.core.managers;

import android.os.Handler;
import android.os.Looper;

import com.aldania.core.data.gdc.CalendarFields;
import com.aldania.core.data.gdc.GetHolidayCalendarResponse;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.user.payment.packets.GetHolidayCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Keeps holiday keys for the current and the next year and tells the listener once they are
 * loaded.
 */
public final class CalendarManager implements ILptServiceListener
{
	public HolidayFetchListener listener;

	public final HashSet<String> holidayDates;

	public final AccountDataManager accountManager;

	/**
	 * Counts finished loads. The listener fires once the count reaches 2.
	 */
	public int fetchCount;

	public final Object lock;
	
	public final Calendar calendar;

	public CalendarManager(AccountDataManager accountManager)
	{
		this.holidayDates = new HashSet<String>();
		this.fetchCount = 0;
		this.lock = new Object();
		this.calendar = Calendar.getInstance();

		this.accountManager = accountManager;

		int year = calendar.get(Calendar.YEAR);
		fetchCount = 0;
		// The cache is used only when neither year needs fetching. Otherwise both years are
		// requested.
		if (!GetHolidayCalendar.getCacheForYear(year).shouldFetch())
		{
			final int nextYear = year + 1;
			if (!GetHolidayCalendar.getCacheForYear(nextYear).shouldFetch())
			{
				addHolidays((ArrayList<CalendarFields>)GetHolidayCalendar.getCacheForYear(year).get());
				addHolidays((ArrayList<CalendarFields>)GetHolidayCalendar.getCacheForYear(nextYear).get());
				// The caller sets the listener after construction, so it is told once this returns.
				new Handler(Looper.getMainLooper()).post(() -> this.listener.onHolidaysFetched());
				return;
			}
		}
		accountManager.addListener(this);
		accountManager.loadHolidayCalendar(year, this);
		accountManager.loadHolidayCalendar(year + 1, this);
	}

	// A business day is neither a holiday nor a Saturday or Sunday
	public final boolean isBusinessDay(final Calendar calendar)
	{
		final String dateStr = formatDateKey(calendar);
		boolean businessDay = false;
		if (!this.holidayDates.contains(dateStr))
		{
			final int day = calendar.get(Calendar.DAY_OF_WEEK);
			businessDay = !(day == Calendar.SATURDAY || day == Calendar.SUNDAY);
		}
		return businessDay;
	}

	public final void addHolidays(final ArrayList<CalendarFields> list)
	{
		if (list != null)
		{
			for (final CalendarFields calendarFields : list)
			{
				// Each holiday is converted in the default time zone, the same zone isBusinessDay
				// lookups use.
				final Date date = calendarFields.Date;
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);

				final String dateStr = this.formatDateKey(calendar);
				this.holidayDates.add(dateStr);
			}
		}
	}

	@Override
	public final void onServiceResult(int requestDoing, int succeed, Object response)
	{
		// A null response returns before the count is raised.
		if (response == null)
		{
			return;
		}

		// Only request 40 with result 42 adds holidays. Any other non-null response still counts
		// as a finished load.
		if (requestDoing == 40 && succeed == 42)
		{
			final GetHolidayCalendarResponse getHolidayCalendarResponse =
				((GetHolidayCalendarResponse)response);

			addHolidays(getHolidayCalendarResponse.HolidayCalendar);
		}

		int count;
		// The increment runs under the lock so that concurrent responses are each counted once.
		synchronized(lock)
		{
			count = ++fetchCount;
		}
		if (count >= 2)
		{
			this.listener.onHolidaysFetched();
		}
	}

	/**
	 * Builds the lookup key for a date.
	 * @param cal	the calendar to turn into a key
	 * @return		"year-month-day", with a zero-based month and no padding
	 */
	public final String formatDateKey(final Calendar cal)
	{
		// Locale.US keeps the digits ASCII on every device, so keys added and keys looked up
		// always match.
		return String.format(Locale.US, "%d-%d-%d", cal.get(Calendar.YEAR),
			cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * A Listener class that should take action after CalendarManager has all it's data
	 */
	public interface HolidayFetchListener
	{
		/**
		 * api when holiday dates are fetched
		 */
		void onHolidaysFetched();
	}
}
