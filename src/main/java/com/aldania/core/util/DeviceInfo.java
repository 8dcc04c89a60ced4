package com.aldania.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** What this device and app build are: name, version, camera. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** Manufacturer and model, e.g. "Google Pixel 7". */
    public static String getDeviceName(Context context) {
        return LptUtil.getDeviceName();
    }

    /** "Version 1.0 (177)" from the installed package. */
    public static String getVersionInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "Version " + info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Mobile check deposit needs a camera. */
    public static boolean isCheckDepositSupported(Context context) {
        return hasCamera(context);
    }
}
