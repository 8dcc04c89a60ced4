package com.aldania.core.activity.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month / day / year wheels that never offer a date before minDate (when hasMinDate) or after
 * maxDate (when hasMaxDate). Months are 0-based as in Calendar.
 */
public class PickyDatePicker extends LinearLayout
{
    public final NumberPicker monthPicker;
    public final NumberPicker dayPicker;
    public final NumberPicker yearPicker;

    public int currentYear;
    public int currentMonth;
    public int currentDay;

    public Calendar minDate;
    public boolean hasMinDate = false;
    public Calendar maxDate;
    public boolean hasMaxDate = false;

    public PickyDatePicker(Context context, int year, int month, int day)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        monthPicker = addWheel(context);
        dayPicker = addWheel(context);
        yearPicker = addWheel(context);
        monthPicker.setDisplayedValues(null);

        currentYear = year;
        currentMonth = month;
        currentDay = day;

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                if (picker == yearPicker)
                {
                    currentYear = newVal;
                }
                else if (picker == monthPicker)
                {
                    currentMonth = newVal;
                }
                else
                {
                    currentDay = newVal;
                }
                refresh();
            }
        };
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
        yearPicker.setOnValueChangedListener(listener);
        refresh();
    }

    private NumberPicker addWheel(Context context)
    {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(picker, params);
        return picker;
    }

    /** Sets the shown date and re-applies the limits. */
    public void setDate(int year, int month, int day)
    {
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        refresh();
    }

    /** Re-applies the limits to all three wheels, outermost first. */
    public void refresh()
    {
        updatePicker(yearPicker, Calendar.YEAR, currentYear);
        updatePicker(monthPicker, Calendar.MONTH, currentMonth);
        updatePicker(dayPicker, Calendar.DAY_OF_MONTH, currentDay);
    }

    /**
     * Sets the range of one wheel for the field (Calendar.YEAR, MONTH or DAY_OF_MONTH) from the
     * limits and the other wheels, then shows the value clamped into that range.
     */
    public void updatePicker(NumberPicker picker, int field, int value)
    {
        int min;
        int max;
        switch (field)
        {
            case Calendar.YEAR:
                min = hasMinDate ? minDate.get(Calendar.YEAR) : 1900;
                max = hasMaxDate ? maxDate.get(Calendar.YEAR) : Math.max(min, value) + 100;
                break;
            case Calendar.MONTH:
                min = hasMinDate && currentYear == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) : 0;
                max = hasMaxDate && currentYear == maxDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) : 11;
                break;
            default:
            {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(currentYear, currentMonth, 1);
                min = hasMinDate && currentYear == minDate.get(Calendar.YEAR) && currentMonth == minDate.get(Calendar.MONTH)
                        ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
                max = hasMaxDate && currentYear == maxDate.get(Calendar.YEAR) && currentMonth == maxDate.get(Calendar.MONTH)
                        ? maxDate.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            }
        }
        if (max < min)
        {
            max = min;
        }
        int clamped = Math.min(max, Math.max(min, value));
        // Displayed values must be cleared before the range shrinks below their count.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (field == Calendar.MONTH)
        {
            String[] names = new DateFormatSymbols(Locale.getDefault()).getShortMonths();
            String[] shown = new String[max - min + 1];
            for (int i = min; i <= max; i++)
            {
                shown[i - min] = names[i];
            }
            picker.setDisplayedValues(shown);
        }
        picker.setWrapSelectorWheel(false);
        picker.setValue(clamped);
        switch (field)
        {
            case Calendar.YEAR:
                currentYear = clamped;
                break;
            case Calendar.MONTH:
                currentMonth = clamped;
                break;
            default:
                currentDay = clamped;
                break;
        }
    }
}
