/*
 * Builds and shows a dialog telling the user that the device clock differs from the server's,
 * using the delta LptUtil derives from a server response. The delta is treated as seconds, split
 * into days, hours, minutes and seconds, and rendered with plural resources. The buttons either
 * open the system date settings, store the delta in SessionManager as milliseconds, or dismiss the
 * dialog.
 */
package com.aldania.core.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solretix.greendot.R;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptUtil;

public final class InvalidTimeDialog extends AlertDialog {

    public static void showForResponse(final Context context, GdcResponse gdcRes) {
        final InvalidTimeDialog dialog = new InvalidTimeDialog(context);
        final Long rawDiffInSeconds = LptUtil.getServerTimeDelta(null, gdcRes);
        // A missing delta becomes 0. A negative delta means the device is slow, and only its
        // magnitude is formatted.
        final long offset = rawDiffInSeconds != null ? rawDiffInSeconds : 0L;
        final boolean slow = offset < 0;
        final long diffInSeconds = Math.abs(offset);

        final long[] dhms = {0, 0, 0, 0};
        long roundedDiffSeconds = diffInSeconds;

        // Split into days, hours, minutes and seconds.

        dhms[3] = roundedDiffSeconds >= 60 ? roundedDiffSeconds % 60 : roundedDiffSeconds;
        // Worked example: 90061 seconds leaves 1 second and 1501 minutes; 1501 minutes leaves 1
        // minute and 25 hours; 25 hours leaves 1 hour and 1 day. The parts are {1, 1, 1, 1}.
        long roundedDiffMins = roundedDiffSeconds / 60;
        dhms[2] = roundedDiffMins >= 60 ? roundedDiffMins % 60 : roundedDiffMins;
        long roundedDiffHours = roundedDiffMins / 60;
        dhms[1] = roundedDiffHours >= 24 ? roundedDiffHours % 24 : roundedDiffHours;
        dhms[0] = roundedDiffHours / 24;
        String describeSlowOrFast = context.getString(slow ? R.string.time_slow : R.string.time_fast);
        String humanReadableOffset = "";
        // Zero parts are skipped and the rest are joined with commas, so an offset of 0 leaves the
        // text empty. The count is cast to int to choose the plural form, while the long value
        // fills the format.
        if (dhms[0] != 0) {
            long val = dhms[0];
            humanReadableOffset +=
                    context.getResources().getQuantityString(R.plurals.numberOfDays, (int)val,val);
        }
        if (dhms[1] != 0) {
            if (humanReadableOffset.length() > 0) humanReadableOffset += ", ";
            long val =  dhms[1];
            humanReadableOffset +=
                    context.getResources().getQuantityString(R.plurals.numberOfHours, (int)val,val);
        }
        if (dhms[2] != 0) {
            if (humanReadableOffset.length() > 0) humanReadableOffset += ", ";
            long val =  dhms[2];
            humanReadableOffset +=
                    context.getResources().getQuantityString(R.plurals.numberOfMinutes, (int)val,val);
        }
        if (dhms[3] != 0) {
            if (humanReadableOffset.length() > 0) humanReadableOffset += ", ";
            long val =  dhms[3];
            humanReadableOffset +=
                    context.getResources().getQuantityString(R.plurals.numberOfSeconds, (int)val,val);
        }

        dialog.setTitle(R.string.title_invalid_time);
        dialog.setMessage(context.getString(R.string.bad_time_message, describeSlowOrFast,
                humanReadableOffset));
        dialog.setCancelable(true);
        dialog.setButton(BUTTON_POSITIVE, "Settings", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                context.startActivity(intent);
            }
        });

        dialog.setButton(BUTTON_NEUTRAL, "Continue", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                SessionManager sMngr = SessionManager.instance;
                // Stores only a real server delta, converted to milliseconds. With no delta, the
                // session offset stays as it was.
                if (rawDiffInSeconds != null)
                    sMngr.timeOffset = rawDiffInSeconds * 1000;
            }
        });

        dialog.setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public InvalidTimeDialog(Context context) {
        super(context);
    }

    @Override
    public final void onStart() {
        super.onStart();
        LptUtil.onDialogStart(this, getContext());
    }
}
