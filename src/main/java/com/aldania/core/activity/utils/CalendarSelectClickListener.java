/*
 * Confirms the calendar picker dialog. It reports the selected and delivered dates to the dialog's
 * listener if one is set, detaches the calendar from its account data manager, then dismisses the
 * dialog.
 */
package com.aldania.core.activity.utils;

import android.view.View;

import com.aldania.core.extension.LptCalendar;
import com.aldania.core.managers.DataManager;

final class CalendarSelectClickListener
    implements View.OnClickListener
{
    public final CalendarPickerDialog dialog;

    @Override
    public final void onClick(View view)
    {
        if (dialog.dateListener != null)
        {
            view.clearFocus();
            dialog.dateListener.onDateSet(dialog.calendar.getSelectedDate(), dialog.calendar.getDeliveredDate());
        }
        LptCalendar calendar = dialog.calendar;
        // Detach the calendar from its data manager before the dialog closes
        synchronized (calendar)
        {
            DataManager dataManager = calendar.accountDataManager;
            if (dataManager != null)
            {
                dataManager.removeListener(calendar);
            }
        }
        // The dialog is dismissed even when no listener is set, so it closes without reporting a
        // date.
        dialog.dismiss();
    }

    public CalendarSelectClickListener(CalendarPickerDialog calendarpickerdialog)
    {
        dialog = calendarpickerdialog;
    }
}
