package android.support.v4.media;

/**
 * The app's string-building helper, stored under this package name by the shrinker. Not part of
 * the support library.
 */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
