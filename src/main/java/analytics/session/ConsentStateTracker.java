/*
 * Hands a ConsentEventListener to the ReportingScheduler's k and a ConsentValueListener to the
 * ActivityNameTracker's k, keeps the latest ConsentValue in consent, and turns each observed state
 * change into a ConsentEvent passed to j.
 */
package analytics.session;

import com.flurry.sdk.p;

public final class ConsentStateTracker extends p<ConsentEvent> {

    public ConsentValue consent;

    public static final int DEFAULT_STATE = 0;

    public ConsentStateTracker(ReportingScheduler eventBus, ActivityNameTracker
            consentChangedTracker) {
        ConsentEventListener listener = new ConsentEventListener(this);
        ConsentValueListener valueListener = new ConsentValueListener(this);

        eventBus.k(listener);
        consentChangedTracker.k(valueListener);
    }
}
