package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.data.gdc.CalendarFields;
import com.aldania.core.data.gdc.GetHolidayCalendarResponse;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.user.payment.packets.GetHolidayCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Month grid with previous and next arrows for picking a start date and marking a delivered date
 * derived from it. Days are enabled by the minimum and maximum bounds and by either
 * weekday-and-holiday rules or a list of allowed day numbers.
 */
public class LptCalendar extends LinearLayout implements ILptServiceListener {
    private final ImageButton previousButton;
    private final ImageButton nextButton;
    private final TextView titleView;

    private final HashMap<String, LptCalendarDay> dayMap = new HashMap<String, LptCalendarDay>();
    private final HashSet<String> holidayDates = new HashSet<String>();

    private int daysToDeliver;
    private int[] allowedDays;

    private final String[] monthNames;
    private int displayYear;
    private int displayMonth;

    private boolean hasMinDate;
    private int minYear;
    private int minMonth;
    private int minDay;

    public boolean hasMaxDate;
    public int maxYear;
    public int maxMonth;
    public int maxDay;

    private Calendar selectedDate;
    private Calendar deliveredDate;

    public AccountDataManager accountDataManager;
    private int loadCount = 0;
    private final Object loadLock = new Object();
    private boolean useBusinessDays;

    private DateChangeListener dateChangeListener;

    public static final int DEFAULT_INDEX = 0;

    public LptCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_calendar_month, this, true);

        previousButton = findViewById(R.id.previous_month);
        nextButton = findViewById(R.id.next_month);
        titleView = findViewById(R.id.calendar_title);
        monthNames = getResources().getStringArray(R.array.month_names);

        Calendar calendar = Calendar.getInstance();
        displayMonth = calendar.get(Calendar.MONTH);
        displayYear = calendar.get(Calendar.YEAR);

        hasMinDate = false;
        hasMaxDate = false;

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the month of the minimum date. Nothing stops it when hasMinDate is
                // false.
                if (hasMinDate && displayMonth == minMonth && displayYear == minYear) {
                    return;
                }
                if (displayMonth == Calendar.JANUARY) {
                    displayMonth = Calendar.DECEMBER;
                    displayYear--;
                } else {
                    displayMonth--;
                }
                refreshDays();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasMaxDate && displayMonth == maxMonth && displayYear == maxYear) {
                    return;
                }
                if (displayMonth == Calendar.DECEMBER) {
                    displayMonth = Calendar.JANUARY;
                    displayYear++;
                } else {
                    displayMonth++;
                }
                refreshDays();
            }
        });
    }

    private void addHolidays(ArrayList<CalendarFields> holidays) {
        if (holidays != null) {
            for (CalendarFields holiday : holidays) {
                Date utcHoliday = holiday.Date;
                // The holiday's Date is read in the device's default time zone, so its key is the
                // local calendar day of that instant.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(utcHoliday);
                String key = formatDateKey(calendar);
                // Only cells already in dayMap are disabled here. Cells built later check
                // holidayDates themselves.
                if (dayMap.containsKey(key)) {
                    LptCalendarDay day = dayMap.get(key);
                    day.enabled = false;
                    day.updateTextColor();
                }
                holidayDates.add(key);
            }
        }
    }

    /**
     * Month is Calendar's zero-based value and nothing is padded, so the 5th of March in year Y
     * gives "Y-2-5". The dashes keep keys distinct, and dayMap and holidayDates must both be keyed
     * through this method.
     */
    private String formatDateKey(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format(Locale.US, "%d-%d-%d", year, month, day);
    }

    private void refreshDays() {
        // Cells of the previous month are dropped, and keys are rebuilt for the 42 cells below.
        dayMap.clear();

        Calendar renderCalendar = Calendar.getInstance();
        renderCalendar.set(displayYear, displayMonth, 1);
        // Step back to the Sunday that starts the first row.
        int day = renderCalendar.get(Calendar.DAY_OF_WEEK);
        while (day != Calendar.SUNDAY) {
            renderCalendar.add(Calendar.DAY_OF_MONTH, -1);
            day = renderCalendar.get(Calendar.DAY_OF_WEEK);
        }

        String dateText = getResources().getString(R.string.month_space_year, monthNames[displayMonth], displayYear);
        titleView.setText(dateText);

        if (allowedDays != null) {
            // Move the selection forward to the next allowed day of the month.
            boolean found = false;
            // This loop ends only once the day of month matches an entry, so allowedDays needs at
            // least one value from 1 to 31.
            while (!found) {
                int currDay = selectedDate.get(Calendar.DAY_OF_MONTH);
                boolean foundMatch = false;
                if (allowedDays != null) {
                    for (int allowedDay : allowedDays) {
                        if (currDay == allowedDay) {
                            foundMatch = true;
                            break;
                        }
                    }
                } else {
                    foundMatch = true;
                }

                if (foundMatch) {
                    found = true;
                } else {
                    selectedDate.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        } else {
            // Move the selection forward to the next business day.
            boolean found = false;
            // Skips Saturdays, Sundays and holiday keys. Only holidays of years already loaded are
            // known, so other years are judged by weekday alone.
            while (!found) {
                boolean isHoliday = holidayDates.contains(formatDateKey(selectedDate));
                boolean isNonWorkDay = false;
                int dayOfWeek = selectedDate.get(Calendar.DAY_OF_WEEK);
                if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
                    isNonWorkDay = true;
                }
                if (isHoliday || isNonWorkDay) {
                    selectedDate.add(Calendar.DAY_OF_MONTH, 1);
                } else {
                    found = true;
                }
            }
        }

        // This must run before the cells below are built, because each LptCalendarDay reads
        // selectedDate and deliveredDate in its constructor. dayMap was cleared above, so this
        // call only recomputes the two dates and marks no cell.
        setSelected(selectedDate);

        // First week of the month
        LinearLayout week1 = findViewById(R.id.calendar_week1);
        // Six rows of seven always cover the month: at most six leading days plus 31 days is 37
        // cells. Days of the neighbouring months get keys too, so they can be selected or marked
        // delivered.
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week1, R.id.sunday, renderCalendar));
        // For each day the week, add 1 to the calendar to get to the next one.
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week1, R.id.monday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week1, R.id.tuesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week1, R.id.wednesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week1, R.id.thursday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week1, R.id.friday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week1, R.id.saturday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);

        LinearLayout week2 = findViewById(R.id.calendar_week2);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week2, R.id.sunday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week2, R.id.monday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week2, R.id.tuesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week2, R.id.wednesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week2, R.id.thursday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week2, R.id.friday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week2, R.id.saturday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);

        LinearLayout week3 = findViewById(R.id.calendar_week3);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week3, R.id.sunday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week3, R.id.monday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week3, R.id.tuesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week3, R.id.wednesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week3, R.id.thursday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week3, R.id.friday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week3, R.id.saturday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);

        LinearLayout week4 = findViewById(R.id.calendar_week4);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week4, R.id.sunday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week4, R.id.monday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week4, R.id.tuesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week4, R.id.wednesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week4, R.id.thursday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week4, R.id.friday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week4, R.id.saturday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);

        LinearLayout week5 = findViewById(R.id.calendar_week5);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week5, R.id.sunday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week5, R.id.monday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week5, R.id.tuesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week5, R.id.wednesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week5, R.id.thursday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week5, R.id.friday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week5, R.id.saturday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);

        LinearLayout week6 = findViewById(R.id.calendar_week6);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week6, R.id.sunday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week6, R.id.monday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week6, R.id.tuesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week6, R.id.wednesday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week6, R.id.thursday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week6, R.id.friday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);
        dayMap.put(formatDateKey(renderCalendar), new LptCalendarDay(week6, R.id.saturday, renderCalendar));
        renderCalendar.add(Calendar.DAY_OF_MONTH, 1);

        // An arrow is hidden and disabled on the bound month. The click handlers check the same
        // bound.
        boolean isMinMonth = hasMinDate && displayMonth == minMonth && displayYear == minYear;
        boolean isMaxMonth = hasMaxDate && displayMonth == maxMonth && displayYear == maxYear;
        if (isMinMonth) {
            previousButton.setVisibility(View.INVISIBLE);
            previousButton.setEnabled(false);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
        }
        if (isMaxMonth) {
            nextButton.setVisibility(View.INVISIBLE);
            nextButton.setEnabled(false);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        }
    }

    // Number of calendar days needed to cover daysToDeliver business days after startDate.
    private int countBusinessDays(Calendar startDate) {
        Calendar newDate = (Calendar) startDate.clone();
        int calendarDays = 0;

        int busResults = 0;
        // Counts every calendar day stepped over until daysToDeliver weekdays that are not
        // holidays have passed. The start day itself is not counted. Starting on a Friday with
        // daysToDeliver 2 and no holidays steps Sat, Sun, Mon, Tue and returns 4. Zero or negative
        // returns 0.
        while (busResults < daysToDeliver) {
            newDate.add(Calendar.DAY_OF_MONTH, 1);
            boolean isHoliday = holidayDates.contains(formatDateKey(newDate));
            boolean isNonWorkDay = false;
            int dayOfWeek = newDate.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
                isNonWorkDay = true;
            }
            if (!isHoliday && !isNonWorkDay) {
                busResults++;
            }
            ++calendarDays;
        }
        return calendarDays;
    }

    /**
     * A startDateUTC of -1 means no minimum date. With allowedDays null, holidays are needed, so
     * the view registers as a listener and either loads two years or reads the cache. Otherwise it
     * draws at once.
     */
    public void setup(AccountDataManager accountDataManager, Calendar selectedDate, int numDaysToDeliver, int[] allowedDays, long startDateUTC, boolean useBusinessDays) {
        this.daysToDeliver = numDaysToDeliver;
        this.allowedDays = allowedDays;
        this.displayYear = selectedDate.get(Calendar.YEAR);
        this.displayMonth = selectedDate.get(Calendar.MONTH);
        this.useBusinessDays = useBusinessDays;
        if (startDateUTC != -1) {
            setMinDate(startDateUTC);
        }
        // The selection is set before the first draw so refreshDays can move it to a valid day.
        setSelected(selectedDate);

        String dateText = getResources().getString(R.string.month_space_year, monthNames[displayMonth], displayYear);

        if (allowedDays == null) {
            this.accountDataManager = accountDataManager;
            this.accountDataManager.addListener(this);
            loadCount = 0;

            // The next year is loaded too, so trailing grid days and delivery counts that run past
            // December can see its holidays.
            if (GetHolidayCalendar.getCacheForYear(displayYear).shouldFetch()
                    || GetHolidayCalendar.getCacheForYear(displayYear + 1).shouldFetch()) {
                // if count is 2, then after call we should refresh.
                loadCount = 2;
                this.accountDataManager.loadHolidayCalendar(displayYear, this);
                this.accountDataManager.loadHolidayCalendar(displayYear + 1, this);
                // The title shows the loading text until onServiceEvent calls refreshDays.
                titleView.setText(getResources().getString(R.string.dialog_loading_msg));
            } else {
                addHolidays((ArrayList<CalendarFields>) GetHolidayCalendar.getCacheForYear(displayYear).get());
                addHolidays((ArrayList<CalendarFields>) GetHolidayCalendar.getCacheForYear(displayYear + 1).get());
                titleView.setText(dateText);
                refreshDays();
            }
        } else {
            titleView.setText(dateText);
            refreshDays();
        }
    }

    public void setMinDate(long minDateUMS) {
        // The instant is read in UTC, so the minimum is the UTC calendar day: an instant at 23:00
        // UTC on the 4th gives minDay 4 in every device zone. setMinDateWithoutUTC uses the device
        // zone instead.
        Calendar minCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        minCal.setTimeInMillis(minDateUMS);
        this.hasMinDate = true;
        this.minYear = minCal.get(Calendar.YEAR);
        this.minMonth = minCal.get(Calendar.MONTH);
        this.minDay = minCal.get(Calendar.DAY_OF_MONTH);
    }

    public void setMinDateWithoutUTC(long minDateUMS) {
        Calendar minCal = Calendar.getInstance();
        minCal.setTimeInMillis(minDateUMS);
        this.hasMinDate = true;
        this.minYear = minCal.get(Calendar.YEAR);
        this.minMonth = minCal.get(Calendar.MONTH);
        this.minDay = minCal.get(Calendar.DAY_OF_MONTH);
    }

    public void setSelected(Calendar selectedDate) {
        if (selectedDate == null){
            return;
        }
        // The markers of the old dates are cleared before the dates are replaced, so at most one
        // cell is selected and one is delivered.
        if (this.selectedDate != null && dayMap.containsKey(getSelectedDateKey())) {
            dayMap.get(getSelectedDateKey()).setSelected(false);
        }
        if (this.deliveredDate != null && dayMap.containsKey(getDeliveredDateKey())) {
            dayMap.get(getDeliveredDateKey()).setDelivered(false);
        }

        // The argument is copied because cell clicks later call set on selectedDate, which would
        // otherwise change the caller's Calendar.
        this.selectedDate = (Calendar) selectedDate.clone();
        this.deliveredDate = (Calendar) this.selectedDate.clone();

        // When useBusinessDays is true the delivered date stays equal to the selected date. Only
        // when it is false is the date pushed forward by countBusinessDays.
        if (!useBusinessDays) {
            int numBusinessDays = countBusinessDays(this.selectedDate);
            this.deliveredDate.add(Calendar.DAY_OF_MONTH, numBusinessDays);
        }

        if (dayMap.containsKey(getDeliveredDateKey())) {
            dayMap.get(getDeliveredDateKey()).setDelivered(true);
        }
        if (dayMap.containsKey(getSelectedDateKey())) {
            dayMap.get(getSelectedDateKey()).setSelected(true);
        }
        // Range and colours depend on both dates, so every cell is redrawn.
        for (LptCalendarDay day : dayMap.values()) {
            day.inRange = day.isInRange(day);
            day.updateBackground();
            day.updateTextColor();
        }
    }

    private static String selectedKeyOf(LptCalendar calendar) {
        return calendar.getSelectedDateKey();
    }

    private static String deliveredKeyOf(LptCalendar calendar) {
        return calendar.getDeliveredDateKey();
    }

    private String getDeliveredDateKey() {
        return formatDateKey(deliveredDate);
    }

    private String getSelectedDateKey() {
        return formatDateKey(selectedDate);
    }

    @Override
    public void onServiceResult(final int productId, final int index, final Object data) {
        // Posted so that addHolidays and refreshDays run on the view's UI thread. Null data is
        // dropped without counting, while non-null events of any kind count toward the refresh
        // threshold.
        post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    if (productId == 40 && index == 42) {
                        GetHolidayCalendarResponse response = (GetHolidayCalendarResponse)data;
                        addHolidays(response.HolidayCalendar);
                    }
                    int finalCount;
                    synchronized (loadLock) {
                        finalCount = ++loadCount;
                    }
                    if (finalCount >= 2) {
                        refreshDays();
                    }
                }
            }
        });
    }

    /**
     * Returns the live instance, not a copy, as getSelectedDate does. Changing it changes this
     * view's state.
     */
    public Calendar getDeliveredDate() {
        return deliveredDate;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public void setOnDateChangeListener(DateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    private final class LptCalendarDay {
        final int year;
        final int month;
        final int dayOfMonth;

        final Button button;
        boolean enabled;
        boolean baseEnabled;
        boolean selected;
        boolean delivered;
        boolean inRange;

        /**
         * Year, month and day are copied at once because refreshDays passes one renderCalendar to
         * every cell and advances it right after. Enabled means on or after the minimum date and
         * then either a weekday that is not a holiday (no allowedDays) or a day number listed in
         * allowedDays.
         */
        LptCalendarDay(LinearLayout row, int day, Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            button = row.findViewById(day);
            enabled = true;

            // Compares year, then month, then day, and disables any day before the minimum.
            if (hasMinDate) {
                boolean dateColor = true;
                if (year <= minYear) {
                    if (year != minYear) {
                        dateColor = false;
                    } else if (month <= minMonth) {
                        if (month != minMonth) {
                            dateColor = false;
                        } else if (dayOfMonth < minDay) {
                            dateColor = false;
                        }
                    }
                }
                enabled = dateColor;
            }

            if (allowedDays == null) {
                enabled = enabled && (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
                enabled = enabled && !holidayDates.contains(formatDateKey(calendar));
            } else {
                boolean foundMatch = false;
                int currDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (allowedDays != null) {
                    for (int allowedDay : allowedDays) {
                        if (currDay == allowedDay) {
                            foundMatch = true;
                            break;
                        }
                    }
                } else {
                    foundMatch = true;
                }
                enabled = enabled && foundMatch;
            }

            // Taken before the maximum-date check, so a day past the maximum can still show the
            // delivered marker while it cannot be clicked.
            baseEnabled = enabled;

            if (hasMaxDate) {
                boolean dateColor = true;
                if (year >= maxYear) {
                    if (year != maxYear) {
                        dateColor = false;
                    } else if (month >= maxMonth) {
                        if (month != maxMonth) {
                            dateColor = false;
                        } else if (dayOfMonth > maxDay) {
                            dateColor = false;
                        }
                    }
                }
                enabled = dateColor && enabled;
            }

            // A cell counts as selected only if it is enabled. Delivered is never shown on the
            // selected cell itself.
            selected = enabled && selectedDate != null && year == selectedDate.get(Calendar.YEAR) && month == selectedDate.get(Calendar.MONTH) && dayOfMonth == selectedDate.get(Calendar.DAY_OF_MONTH);
            delivered = !selected && baseEnabled && deliveredDate != null && year == deliveredDate.get(Calendar.YEAR) && month == deliveredDate.get(Calendar.MONTH) && dayOfMonth == deliveredDate.get(Calendar.DAY_OF_MONTH);
            // Compares the render calendar as it is now, before refreshDays advances it.
            inRange = !(calendar.compareTo(selectedDate) < 0 || calendar.compareTo(deliveredDate) > 0);
            updateBackground();
            button.setText(String.valueOf(dayOfMonth));
            updateTextColor();

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enabled) {
                        // Old markers are cleared first, then this cell writes its date into
                        // selectedDate, and only then is deliveredDate copied from it. In another
                        // order delivery would be based on the previous selection.
                        if (selectedDate != null && dayMap.containsKey(selectedKeyOf(LptCalendar.this))) {
                            dayMap.get(selectedKeyOf(LptCalendar.this)).setSelected(false);
                        }
                        if (deliveredDate != null && dayMap.containsKey(deliveredKeyOf(LptCalendar.this))) {
                            dayMap.get(deliveredKeyOf(LptCalendar.this)).setDelivered(false);
                        }
                        LptCalendarDay.this.setSelected(true);

                        deliveredDate = (Calendar) selectedDate.clone();
                        if (!useBusinessDays) {
                            int numBusinessDays = countBusinessDays(selectedDate);
                            deliveredDate.add(Calendar.DAY_OF_MONTH, numBusinessDays);
                        }

                        if (deliveredDate != null && dayMap.containsKey(deliveredKeyOf(LptCalendar.this))) {
                            dayMap.get(deliveredKeyOf(LptCalendar.this)).setDelivered(true);
                        }

                        for (LptCalendarDay day : dayMap.values()) {
                            day.inRange = day.isInRange(day);
                            day.updateBackground();
                            day.updateTextColor();
                        }

                        if (dateChangeListener != null) {
                            // The listener receives the live selectedDate.
                            dateChangeListener.onDateChanged(LptCalendar.this, selectedDate);
                        }
                    }
                }
            });
        }

        private boolean isInRange(LptCalendarDay day) {
            Calendar calendar = Calendar.getInstance();
            // Starts from the current time and replaces only year, month and day, so time-of-day
            // fields take part in the comparison below.
            calendar.set(day.year, day.month, day.dayOfMonth);

            return !(calendar.compareTo(selectedDate) < 0 || calendar.compareTo(deliveredDate) > 0);
        }

        /**
         * The button background must react to setLevel, as a level-list does. Selected takes level
         * 2, delivered 3, in range 0, and all else 1, with selected winning over delivered and
         * delivered over range.
         */
        private void updateBackground() {
            if (enabled && selected) {
                button.getBackground().setLevel(2);
            } else if (baseEnabled && delivered) {
                button.getBackground().setLevel(3);
            } else if (inRange) {
                button.getBackground().setLevel(0);
            } else {
                button.getBackground().setLevel(1);
            }
        }

        private void setDelivered(boolean delivered) {
            this.delivered = delivered;
            if (delivered) {
                // Writes this cell's date into the shared deliveredDate and keeps its time-of-day
                // fields.
                deliveredDate.set(year, month, dayOfMonth);
            }
            updateBackground();
            updateTextColor();
        }

        private void setSelected(boolean selected) {
            this.selected = selected;
            if (selected) {
                // Writes this cell's date into the shared selectedDate and keeps its time-of-day
                // fields.
                selectedDate.set(year, month, dayOfMonth);
            }
            updateBackground();
            updateTextColor();
        }

        private void updateTextColor() {
            // A disabled button ignores clicks, and enabled is checked again in the click handler.
            button.setEnabled(enabled);
            if (selected || delivered) {
                button.setTextColor(getResources().getColor(R.color.gobank_white));
            } else {
                if (enabled) {
                    button.setTextColor(getResources().getColor(R.color.gobank_dark_grey));
                } else {
                    button.setTextColor(getResources().getColor(R.color.gobank_grey4));
                }
            }
        }
    }

    public interface DateChangeListener {
        void onDateChanged(LptCalendar calendar, Calendar date);
    }
}
