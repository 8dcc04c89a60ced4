package com.aldania.core.activity.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Year, month and day wheels that only offer dates between an optional minimum and maximum.
 * Months are zero-based, as in Calendar. After changing minDate or maxDate, callers refresh the
 * wheels with updatePicker for year, then month, then day.
 */
public class PickyDatePicker extends LinearLayout {

    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;

    public final NumberPicker yearPicker;
    public final NumberPicker monthPicker;
    public final NumberPicker dayPicker;

    public int currentYear;
    public int currentMonth;
    public int currentDay;

    public Calendar minDate;
    public boolean hasMinDate;
    public Calendar maxDate;
    public boolean hasMaxDate;

    private final String[] monthNames = Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12);

    public PickyDatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        monthPicker = addWheel(context);
        dayPicker = addWheel(context);
        yearPicker = addWheel(context);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == yearPicker) {
                    currentYear = newVal;
                } else if (picker == monthPicker) {
                    currentMonth = newVal;
                } else {
                    currentDay = newVal;
                }
                refresh();
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Shows the given date, moved into the allowed range. */
    public final void init(int year, int month, int day) {
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        refresh();
    }

    private void refresh() {
        updatePicker(yearPicker, Calendar.YEAR, currentYear);
        updatePicker(monthPicker, Calendar.MONTH, currentMonth);
        updatePicker(dayPicker, Calendar.DAY_OF_MONTH, currentDay);
    }

    /**
     * Sets the range of one wheel from the bounds and the wheels above it, then shows value
     * clamped into that range and keeps it as the current value of that field.
     */
    public final void updatePicker(NumberPicker picker, int field, int value) {
        boolean atMinYear = hasMinDate && currentYear == minDate.get(Calendar.YEAR);
        boolean atMaxYear = hasMaxDate && currentYear == maxDate.get(Calendar.YEAR);
        int min;
        int max;
        if (field == Calendar.YEAR) {
            min = hasMinDate ? minDate.get(Calendar.YEAR) : FIRST_YEAR;
            max = hasMaxDate ? maxDate.get(Calendar.YEAR) : LAST_YEAR;
        } else if (field == Calendar.MONTH) {
            min = atMinYear ? minDate.get(Calendar.MONTH) : 0;
            max = atMaxYear ? maxDate.get(Calendar.MONTH) : 11;
        } else {
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(currentYear, currentMonth, 1);
            min = atMinYear && currentMonth == minDate.get(Calendar.MONTH) ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
            max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (atMaxYear && currentMonth == maxDate.get(Calendar.MONTH)) {
                max = Math.min(max, maxDate.get(Calendar.DAY_OF_MONTH));
            }
        }
        if (max < min) {
            max = min;
        }
        int shown = Math.max(min, Math.min(max, value));

        // Displayed values must be cleared before the range changes, and must then cover it.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (field == Calendar.MONTH) {
            picker.setDisplayedValues(Arrays.copyOfRange(monthNames, min, max + 1));
        }
        picker.setValue(shown);

        if (field == Calendar.YEAR) {
            currentYear = shown;
        } else if (field == Calendar.MONTH) {
            currentMonth = shown;
        } else {
            currentDay = shown;
        }
    }
}
