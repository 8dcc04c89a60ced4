package app.config;

/** Read by the vault eligibility step into a local it never uses. */
public final class AppDefaults {
    public static final String[] values = new String[0];

    private AppDefaults() {
    }
}
