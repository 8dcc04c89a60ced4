package androidx.constraintlayout.solver;

/**
 * The app's helpers, stored under this package name by the shrinker. Not part of the layout
 * library.
 */
public final class StringHelpers {
    private StringHelpers() {
    }

    /**
     * The recaptcha action of an API identifier (an enum kept as an int). No caller shows the
     * action names, so the action is the identifier's number as text.
     */
    public static String recaptchaAction(int apiIdentifier) {
        return Integer.toString(apiIdentifier);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
