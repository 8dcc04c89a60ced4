/*
 * Replaces the tracker's consent with one ConsentValue; ConsentEventTask reads that field when it
 * builds each ConsentEvent.
 */
package analytics.session;

public final class ConsentValueTask extends BackgroundTask {
    public final ConsentValueListener listener;
    public final ConsentValue value;

    public ConsentValueTask(ConsentValueListener dbl, ConsentValue optedInValue) {
        listener = dbl;
        this.value = optedInValue;
    }

    @Override
    public final void perform() {
        listener.tracker.consent = this.value;
    }
}
