/*
 * Wraps each ActivityEvent it observes in an ActivityNameUpdate and passes that to its
 * ActivityNameTracker's d, so the event is handled later in perform.
 */
package analytics.session;

public final class ActivityListener implements DataObserver<ActivityEvent> {

    public final ActivityNameTracker tracker;

    @Override
    public final void onUpdate(ActivityEvent es) {
        ActivityNameUpdate au = new ActivityNameUpdate(this, es);
        tracker.d(au);
    }

    public ActivityListener(ActivityNameTracker tracker) {
        this.tracker = tracker;
    }
}
