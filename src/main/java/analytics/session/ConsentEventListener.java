/*
 * Defers each observed StateChangeEvent to its ConsentStateTracker by wrapping it in a
 * ConsentEventTask and passing that to the tracker's d.
 */
package analytics.session;

public final class ConsentEventListener implements DataObserver<StateChangeEvent> {

    public final ConsentStateTracker tracker;

    @Override
    public final void onUpdate(StateChangeEvent stateChangedEvent) {
        ConsentEventTask task = new ConsentEventTask(this, stateChangedEvent);
        tracker.d(task);
    }

    public ConsentEventListener(ConsentStateTracker tracker) {
        this.tracker = tracker;
    }
}
