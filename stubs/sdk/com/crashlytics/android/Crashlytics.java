/*
 * Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics), which the registry
 * does not serve and whose service is gone: breadcrumbs, exceptions and keys go to the device
 * log instead of a crash report.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }
}
