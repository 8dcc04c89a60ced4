package android.support.v4.media;

/**
 * The app's string-building helpers, stored under this package name by the shrinker. Not part of
 * the support library.
 */
public final class b_2 {
    private b_2() {
    }

    public static String i(String first, String second, String third) {
        return first + second + third;
    }

    /** A builder that already holds first and second, for the caller to go on appending. */
    public static StringBuilder l(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
