/*
 * Hands each observed ConsentValue to its ConsentStateTracker's d as a ConsentValueTask, which
 * stores it as the tracker's consent.
 */
package analytics.session;

public final class ConsentValueListener implements DataObserver<ConsentValue> {

    public final ConsentStateTracker tracker;

    @Override
    public final void onUpdate(ConsentValue consentValue) {
        ConsentValueTask task = new ConsentValueTask(this, consentValue);
        tracker.d(task);
    }

    public ConsentValueListener(ConsentStateTracker tracker) {
        this.tracker = tracker;
    }
}
