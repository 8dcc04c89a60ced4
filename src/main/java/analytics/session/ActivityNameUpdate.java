/*
 * Records the activity name from the first ActivityEvent that qualifies, republishes the tracker
 * state, then queues removal of the listener.
 */
package analytics.session;

import android.os.Bundle;

public final class ActivityNameUpdate extends BackgroundTask {

    public final ActivityListener listener;
    public final ActivityEvent event;

    public ActivityNameUpdate(ActivityListener au, ActivityEvent es) {
        this.listener = au;
        this.event = es;
    }

    @Override
    public final void perform() {
        // Needs no stored name and IntEnums.same(type, 1); once a name is set, events queued
        // before the unsubscribe runs are ignored.
        if (this.listener.tracker.activityName == null && com.bumptech.glide.IntEnums.same(this.event.type, 1)) {
            Bundle b = this.event.extras;
            // A missing activity_name key yields null, which leaves activityName unset even though
            // the unsubscribe is still queued.
            String name = b.getString("activity_name");
            this.listener.tracker.activityName = name;
            ActivityNameTracker.publishState(this.listener.tracker);
            ActivityStateProvider bus = this.listener.tracker.eventBus;
            bus.d(new UnsubscribeTask(bus, this.listener.tracker.activityListener));
        }
    }
}
