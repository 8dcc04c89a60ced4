/*
 * Alert dialog that shows an LptCalendar from the calendar_picker_dialog layout and reports the
 * chosen dates to an OnDateSetListener. The select-date button is wired to a
 * CalendarSelectClickListener that gets this dialog. When onClick runs, it clears the calendar's
 * focus and passes the selected and delivered dates to the listener. The startDate array is only
 * checked for null, which switches the label to the starting-date text.
 */
package com.aldania.core.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptCalendar;

import java.util.Calendar;

/**
 * A dialog that prompts the user for a date using an {@link LptCalendar}.
 */
public final class CalendarPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public final LptCalendar calendar;
    public final OnDateSetListener dateListener;

    public interface OnDateSetListener {
        /**
         * Receives the calendar's selected date as startDay and its delivered date as endDay.
         */
        void onDateSet(Calendar startDay, Calendar endDay);
    }

    public CalendarPickerDialog(Context context, OnDateSetListener callBack, int[] startDate, boolean showDeliverDate) {
        // Delegates with 0 for the last argument, which the longer constructor does not read.
        this(context, callBack, startDate, showDeliverDate, 0);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no listener, the click does nothing and no dates are read.
        if (null != dateListener) {
            LptCalendar calendar = this.calendar;
            calendar.clearFocus();
            dateListener.onDateSet(calendar.getSelectedDate(), calendar.getDeliveredDate());
        }
    }

    public CalendarPickerDialog(Context context,
                                OnDateSetListener callBack,
                                int[] startDate, boolean showDeliverDate, int x) {
        // A theme id of 0 makes AlertDialog use the context's default alert dialog theme.
        super(context, 0);
        dateListener = callBack;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.calendar_picker_dialog, null);
        // Zero spacing on all four sides lets the inflated layout fill the dialog with no extra
        // padding.
        setView(view, 0, 0, 0, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // When showDeliverDate is true, the deliver-by section is hidden.
        if (showDeliverDate) {
            view.findViewById(R.id.deliver_by_layout).setVisibility(View.GONE);
        }
        if (startDate != null) {
            TextView startOnTv = (TextView) view.findViewById(R.id.send_on_txt);
            startOnTv.setText(context.getResources().getString(R.string.starting_date));
        }
        calendar = (LptCalendar) view.findViewById(R.id.calendarPicker);
        LptButton selectDateBtn = (LptButton) view.findViewById(R.id.select_date_btn);
        selectDateBtn.setOnClickListener(new CalendarSelectClickListener(this));
    }
}
