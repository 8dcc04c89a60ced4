package androidx.appcompat.widget;

/**
 * The app's helpers, stored under this package name by the shrinker. Not part of the appcompat
 * library.
 */
public final class g_2 {
    private g_2() {
    }

    /**
     * The ordinal of an enum kept as an int (ordinal plus one; 0 stands for null).
     */
    public static int b(int value) {
        return value - 1;
    }

    /**
     * The name of a messaging feature, the key of its flag in the remote config JSON: 1 is
     * "analytics" and 2 is "push" (the two the callers fall back on by name).
     */
    public static String d(int feature) {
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
    public static String f(int step) {
        return Integer.toString(step);
    }

    /** A builder that already holds s, for the caller to go on appending. */
    public static StringBuilder l(String s) {
        return new StringBuilder().append(s);
    }
}
