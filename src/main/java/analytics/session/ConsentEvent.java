/*
 * Immutable pair of an enabled flag and a ConsentValue, built by ConsentEventTask.
 */
package analytics.session;

public final class ConsentEvent {
    public final boolean enabled;
    public final ConsentValue consentValue;

    public ConsentEvent(boolean enabled, ConsentValue consentValue) {
        this.enabled = enabled;
        this.consentValue = consentValue;
    }
}
