/*
 * Each instance registers a receiver for ACTION_TIMEZONE_CHANGED and passes the new default zone
 * id to j. k also queues a TimeZoneTask via d, so a new observer gets the current id.
 */
package analytics.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.flurry.sdk.p;

import java.util.TimeZone;

import logging.AppLogger;

/*
    Tracks the timezone for the app. Upon timezone change broadcast the new timezone.
 */
public final class TimeZoneProvider extends p<String> {

    {
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String timeZoneId = TimeZone.getDefault().getID();
                TimeZoneProvider.this.j(timeZoneId);
            }
        };

        Context c = AppLogger.context;
        IntentFilter f = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        // With no AppLogger.context the receiver is never registered, so zone changes are not
        // passed on.
        if (c != null) {
            c.registerReceiver(r, f);
        }
    }

    @Override
    public final void k(DataObserver<String> dvl) {
        super.k(dvl);
        // The cast needs every observer to be a TimeZoneObserver; any other throws
        // ClassCastException after super.k has already run.
        TimeZoneTask task = new TimeZoneTask((TimeZoneObserver) dvl);
        d(task);
    }
}
