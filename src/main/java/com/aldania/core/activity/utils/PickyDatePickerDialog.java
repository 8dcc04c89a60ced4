package com.aldania.core.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solretix.greendot.R;

import java.util.Calendar;

/**
 * Date dialog on a PickyDatePicker. OK reports the shown date (month zero-based); the Cancel
 * button is offered when a negative button listener is given, and only closes the dialog.
 */
public class PickyDatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }

    /** Given by screens that want a Cancel button. */
    public interface NegativeButtonOnClickListener {
    }

    public final PickyDatePicker datePicker;
    public final OnDateSetListener dateSetListener;
    public final NegativeButtonOnClickListener negativeButtonListener;

    public PickyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        this(context, listener, year, month, day, null);
    }

    public PickyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day,
                                 NegativeButtonOnClickListener negativeListener) {
        super(context);
        dateSetListener = listener;
        negativeButtonListener = negativeListener;
        datePicker = new PickyDatePicker(context);
        datePicker.init(year, month, day);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dateSetListener != null) {
                    dateSetListener.onDateSet(datePicker.currentYear, datePicker.currentMonth, datePicker.currentDay);
                }
            }
        });
        if (negativeListener != null) {
            setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /** The latest date offered, given as day, month (zero-based), year. */
    public final void setMaxDate(int day, int month, int year) {
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(year, month, day);
        datePicker.maxDate = max;
        datePicker.hasMaxDate = true;
        datePicker.init(datePicker.currentYear, datePicker.currentMonth, datePicker.currentDay);
    }

    /** Shows the date given as day, month (zero-based), year. */
    public final void setDate(int day, int month, int year) {
        datePicker.init(year, month, day);
    }
}
