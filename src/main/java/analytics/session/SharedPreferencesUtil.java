/*
 * Static helpers over one private SharedPreferences file reached through AppLogger.context, which
 * must be non-null before any call. Every helper except remove2 builds the key with the
 * com.flurry.sdk.%s format, so putInt("invalid.payload.count", 3) stores under
 * com.flurry.sdk.invalid.payload.count, the key ErrorReporter reads. remove2 uses its argument
 * unchanged, so removing a value written here needs the full prefixed name. Writes use apply,
 * which updates the in-memory copy at once and saves to disk in the background.
 */
package analytics.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import logging.AppLogger;

public final class SharedPreferencesUtil {

    public static void putLong(long value, String name) {
        Context c = AppLogger.context;
        SharedPreferences.Editor edit = c.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();
        edit.putLong(String.format(Locale.US, "com.flurry.sdk.%s", name), value);
        edit.apply();
    }

    public static void remove2(String name) {
        Context c = AppLogger.context;
        c.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().remove(name).apply();
    }

    public static void putInt(String name, int value) {
        Context c = AppLogger.context;
        SharedPreferences.Editor edit = c.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();
        edit.putInt(String.format(Locale.US, "com.flurry.sdk.%s", name), value);
        edit.apply();
    }

    public static void putString(String name, String value) {
        Context c = AppLogger.context;
        SharedPreferences.Editor edit = c.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();
        edit.putString(String.format(Locale.US, "com.flurry.sdk.%s", name), value);
        edit.apply();
    }

    /**
     * Argument order varies: getInt2 and getLong2 take the default first and the name second,
     * getString2 the reverse, and putLong puts the value before the name.
     */
    public static int getInt2(int defaultInt, String name) {
        Context c = AppLogger.context;
        return c.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE).getInt(String.format(Locale.US,
                "com.flurry.sdk.%s", name), defaultInt);
    }

    public static long getLong2(long defaultLong, String name) {
        Context c = AppLogger.context;
        return c.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE).getLong(String.format(Locale.US,
                "com.flurry.sdk.%s", name), defaultLong);
    }

    public static String getString2(String name, String defaultString) {
        Context c = AppLogger.context;
        return c.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString(String.format(Locale.US,
                "com.flurry.sdk.%s", name), defaultString);
    }

}
