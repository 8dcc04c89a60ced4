package android.support.v4.media;

/**
 * The app's string-building helpers, stored under this package name by the shrinker. Not part of
 * the support library.
 */
public final class StringJoins {
    private StringJoins() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** A builder that already holds first and second, for the caller to go on appending. */
    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
