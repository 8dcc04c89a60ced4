package com.aldania.core.managers;

import android.util.Log;

import androidx.appcompat.widget.MiscHelpers;

import org.json.JSONObject;

import appconfig.MessagingDefaults;
import logging.AppLogger;
import app.analytics.AppHelper;

public final class GDBrazeManager {

    public static final boolean defaultAnalyticsEnabled = MessagingDefaults.analyticsEnabled;
    public static boolean defaultPushEnabled = MessagingDefaults.pushEnabled;

    /**
     * Reads the flag named by MiscHelpers.messagingFeatureName(feature) from remote string 18. A missing key gives false;
     * only a parse failure falls back to MessagingDefaults, and only for "analytics" or "push".
     */
    public static boolean isBrazeFeatureEnabled(int feature) {
        boolean isFeatureEnabled = false;
        String configString = AppHelper.getRemoteString(18);
        try {
            JSONObject parentJsonObj = new JSONObject(configString);
            isFeatureEnabled = parentJsonObj.optBoolean(MiscHelpers.messagingFeatureName(feature));
        } catch (Exception ex) {
            AppLogger.log("brazeLegacy", "Parse braze remote  config error: " + ex.getMessage(), Log.INFO);

            // fall back to the default values
            if (MiscHelpers.messagingFeatureName(feature).equals("analytics"))
                return MessagingDefaults.analyticsEnabled;

            if (MiscHelpers.messagingFeatureName(feature).equals("push"))
                return MessagingDefaults.pushEnabled;
        }
        return isFeatureEnabled;
    }
}
