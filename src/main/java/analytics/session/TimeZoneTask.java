/*
 * Sends the current default time-zone id once to one observer when performed.
 */
package analytics.session;

import java.util.TimeZone;

public final class TimeZoneTask extends BackgroundTask {
    public final DataObserver listener;

    public TimeZoneTask(TimeZoneObserver dvl) {
        this.listener = dvl;
    }

    @Override
    public final void perform() {
        String id = TimeZone.getDefault().getID();
        this.listener.onUpdate(id);
    }
}
