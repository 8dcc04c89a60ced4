/*
 * Stand-in for Instant Apps (com.google.android.instantapps:instantapps), which the registry does
 * not serve: asks the package manager, as the library does on Android 8 and later.
 */
package com.google.android.instantapps;

import android.content.Context;
import android.os.Build;

public final class InstantApps {
    private InstantApps() {
    }

    public static boolean isInstantApp(Context context) {
        return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().isInstantApp();
    }
}
