package com.aldania.core.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solretix.greendot.R;

import java.util.Calendar;

/**
 * Date dialog over a PickyDatePicker; OK hands the chosen year, month (0-based) and day to the
 * OnDateSetListener, Cancel goes to the optional NegativeButtonOnClickListener.
 */
public class PickyDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener
{
    public interface OnDateSetListener
    {
        void onDateSet(int year, int month, int day);
    }

    public interface NegativeButtonOnClickListener
    {
        default void onNegativeButtonClick(PickyDatePickerDialog dialog)
        {
        }
    }

    public final PickyDatePicker datePicker;
    public final OnDateSetListener dateSetListener;
    public final NegativeButtonOnClickListener negativeListener;

    public PickyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day)
    {
        this(context, listener, year, month, day, null);
    }

    public PickyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day,
                                 NegativeButtonOnClickListener negativeListener)
    {
        super(context);
        this.dateSetListener = listener;
        this.negativeListener = negativeListener;
        datePicker = new PickyDatePicker(context, year, month, day);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
    }

    /** Latest date offered; arguments are day, month (0-based), year. */
    public final void setMaxDate(int day, int month, int year)
    {
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(year, month, day);
        datePicker.maxDate = max;
        datePicker.hasMaxDate = true;
        datePicker.refresh();
    }

    /** Shows this date; arguments are day, month (0-based), year. */
    public final void setDate(int day, int month, int year)
    {
        datePicker.setDate(year, month, day);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == BUTTON_POSITIVE)
        {
            if (dateSetListener != null)
            {
                datePicker.clearFocus();
                dateSetListener.onDateSet(datePicker.currentYear, datePicker.currentMonth, datePicker.currentDay);
            }
        }
        else if (which == BUTTON_NEGATIVE && negativeListener != null)
        {
            negativeListener.onNegativeButtonClick(this);
        }
    }
}
