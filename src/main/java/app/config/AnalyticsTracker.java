package app.config;

/** Read by the vault eligibility step into a local it never uses. */
public final class AnalyticsTracker {
    public static final Boolean enabled = Boolean.FALSE;

    private AnalyticsTracker() {
    }
}
