package appconfig;

/** The messaging SDK's features when remote config does not name them. */
public final class MessagingDefaults {
    public static final boolean analyticsEnabled = true;
    public static final boolean pushEnabled = true;

    private MessagingDefaults() {
    }
}
