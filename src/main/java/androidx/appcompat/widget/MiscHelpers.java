package androidx.appcompat.widget;

/**
 * The app's helpers, stored under this package name by the shrinker. Not part of the appcompat
 * library.
 */
public final class MiscHelpers {
    private MiscHelpers() {
    }

    /**
     * The name of a messaging feature, the key of its flag in the remote config JSON: 1 is
     * "analytics" and 2 is "push" (the two the callers fall back on by name).
     */
    public static String messagingFeatureName(int feature) {
        switch (feature) {
            case 1:
                return "analytics";
            case 2:
                return "push";
            default:
                throw new IllegalArgumentException("feature " + feature);
        }
    }

    /**
     * The event type of a recaptcha step (an enum kept as an int). No caller shows the names, so
     * the event type is the step's number as text.
     */
    public static String recaptchaEventType(int step) {
        return Integer.toString(step);
    }

    /** A builder that already holds first, for the caller to go on appending. */
    public static StringBuilder builderOf(String first) {
        return new StringBuilder().append(first);
    }
}
