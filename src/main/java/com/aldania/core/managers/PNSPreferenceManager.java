package com.aldania.core.managers;

import android.content.Context;

/**
 * Stores the push-notification choice: 0 not asked yet, 1 push on, 2 push off. The key starts
 * with "pns_", so an app upgrade removes it unless it holds 1.
 */
public final class PNSPreferenceManager {
    public static int getPnsPreference(Context context) {
        return GDPreferenceManager.getIntOrDefault(context, 0, "loopt_preference", "pns_preference");
    }

    public static void savePnsPreference(Context context, int preference) {
        GDPreferenceManager.putInt(context, preference, "loopt_preference", "pns_preference");
    }
}
