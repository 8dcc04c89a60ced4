/*
 * Builds an application-info frame and sends it on. The release version comes from VersionCache,
 * or on first use from the package's version name, with the version code or "Unknown" as
 * fallbacks, and is cached under the cache's lock. The version code is then looked up again
 * outside the lock and turned into a string. A device id is added, and the resulting AppInfoData
 * is wrapped in an AppInfoFrame and handed to AsyncRouter; getType marks such frames as APP_INFO.
 */
package analytics.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import logging.AppLogger;

/**
 * The Frame used to convey data about a specific application, this may include the
 * releaseVersion and version code.
 */
public final class AppInfoFrame extends Frame {

    /**
     * Collect the current state of app info, and generate a new frame.
     */
    public static void collectAppInfo() {
        VersionCache cache = VersionCache.getInstance();
        String releaseOrg;
        long code;
        String releaseVersion;
        // Locking the shared cache keeps two concurrent callers from both querying the package
        // manager and both writing the cached version.
        synchronized (cache) {
            releaseOrg = null;
            boolean empty = TextUtils.isEmpty(null);
            code = 0L;
            if (!empty) {
                releaseVersion = null;
            } else if (!TextUtils.isEmpty(cache.releaseVersion)) {
                releaseVersion = cache.releaseVersion;
            } else {
                // Fall back to the version code when the package has no version name
                try {
                    Context c = AppLogger.context;
                    PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
                    releaseVersion = pInfo.versionName;
                    // With no version name the numeric code stands in: a code of 42 gives "42",
                    // and a code of 0 gives "Unknown".
                    if (releaseVersion == null) {
                        long longVersionCode;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            longVersionCode = pInfo.getLongVersionCode();
                        } else {
                            longVersionCode = pInfo.versionCode;
                        }
                        if (longVersionCode != 0L) {
                            releaseVersion = String.valueOf(longVersionCode);
                        } else {
                            releaseVersion = "Unknown";
                        }
                    }
                } catch (Throwable e) {
                    // Any failure here, including a missing package, leaves the version as
                    // "Unknown".
                    Log.getStackTraceString(e);
                    releaseVersion = "Unknown";
                }
                // Only this lookup path writes the cache, so later calls reuse the stored value,
                // "Unknown" included, without asking the package manager again.
                cache.releaseVersion = releaseVersion;
            }
        }
        // TextUtils.isEmpty(null) is true, so releaseOrg is sent as an empty string.
        if (TextUtils.isEmpty(null)) {
            releaseOrg = "";
        }

        Context c = AppLogger.context;
        // Only NameNotFoundException is caught here; in that case code keeps its 0 and the frame
        // carries "0" as its version code.
        try {
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pInfo.getLongVersionCode() : pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionCode = String.valueOf(code);

        String deviceId = DeviceIdUtil.get(AppLogger.context);

        AppInfoData data = new AppInfoData(releaseVersion, releaseOrg, versionCode, deviceId);

        AppInfoFrame frame = new AppInfoFrame(data);
        AsyncRouter.getInstance().sendEvent(frame);
    }

    public AppInfoFrame(AppInfoData data) {
        super(data);
    }

    /**
     * returns the type of frame represented here
     */
    @Override
    public final FrameType getType() {
        return FrameType.APP_INFO;
    }
}
