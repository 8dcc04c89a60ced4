package common;

/** Read by the pre-login screens into locals they never use. */
public final class AppDefaults {
    public static final Boolean defaultFlag = Boolean.FALSE;

    private AppDefaults() {
    }
}
