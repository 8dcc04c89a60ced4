package app.tracking;

/** Read by the vault flow start into a local it never uses. */
public final class AppDefaults {
    public static final Boolean enabled = Boolean.FALSE;

    private AppDefaults() {
    }
}
