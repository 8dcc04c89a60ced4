package app.tracking;

/** Read by the vault flow start into a local it never uses. */
public final class AnalyticsTracker {
    public static final String[] defaultEventValues = new String[0];

    private AnalyticsTracker() {
    }
}
