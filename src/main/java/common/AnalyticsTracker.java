package common;

/** Read by the pre-login screens into locals they never use. */
public final class AnalyticsTracker {
    public static final String[] values = new String[0];

    private AnalyticsTracker() {
    }
}
