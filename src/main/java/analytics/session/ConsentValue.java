/*
 * Immutable pair of a flag and a string value that may be null.
 */
package analytics.session;

public final class ConsentValue {
    public final boolean optedIn;
    public final String value;

    public ConsentValue(boolean optedIn, String value) {
        this.optedIn = optedIn;
        this.value = value;
    }
}
