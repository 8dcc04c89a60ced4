package config;

/**
 * Default switches read after login.
 */
public final class AppDefaults {

    /** Whether the post-login data load still makes the full summary call; it always does. */
    public static Boolean oldSummaryCallEnabled = Boolean.TRUE;

    private AppDefaults() {
    }
}
