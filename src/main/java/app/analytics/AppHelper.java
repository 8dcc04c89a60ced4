package app.analytics;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.aldania.core.LooptApplication;
import com.aldania.core.data.RegistrationWhiteLabelModel;
import com.aldania.core.managers.CrashManager;
import com.aldania.core.managers.MetricsManager;
import com.aldania.core.managers.RemoteConfigFirebase;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics facade: events (MetricsManager), crash log (CrashManager), remote-config
 * flags by number.
 */
public final class AppHelper {

    /** Remote-config keys, by the number the callers use. */
    private static final String[] REMOTE_KEYS = {
            "",                                  // 0
            "customer_care_enabled",             // 1  settings support subtitle
            "registration_in_app_enabled",       // 2  open account: in-app card validation
            "registration_recaptcha_enabled",    // 3  open account: reCAPTCHA web flow
            "mobile_verification_enabled",       // 4  registration mobile verification
            "card_tracking_enabled",             // 5  dashboard card tracking link
            "mrdc_new_flow_enabled",             // 6  new mobile check deposit flow
            "tax_refund_promo_enabled",          // 7  tax refund promo
            "", "",                              // 8, 9
            "dynamic_links_enabled",             // 10 RootActivity dynamic links
            "ach_pull_add_account_enabled",      // 11 ACH pull add account
            "ach_pull_mfa_enabled",              // 12 ACH pull schedule MFA
            "", "",                              // 13, 14
            "login_announcement",                // 15 login announcement text
            "", "",                              // 16, 17
            "braze_features",                    // 18 Braze feature JSON
            "device_protection_enabled",         // 19 emulator/root checks
            "device_protection_blocking",        // 20 blocking protection dialog
            "registration_white_label",          // 21 white-label registration links (JSON)
    };

    private AppHelper() {
    }

    // ------------------------------------------------------------------ events

    public static void logEvent(String eventName, Map<String, String> params) {
        MetricsManager.logEvent(eventName, params);
    }

    public static void logEventWithDeviceId(String eventName, Map<String, String> params) {
        MetricsManager.logEventWithDeviceId(eventName, params);
    }

    public static HashMap<String, String> createSingleEntryMap(String key, String value) {
        return MetricsManager.createParamMap(key, value);
    }

    public static Map<String, String> deviceTypeParams() {
        return MetricsManager.getRegistrationParams();
    }

    // ------------------------------------------------------------------ crash log

    public static void log(String message) {
        CrashManager.log(message);
    }

    public static void logBreadcrumb(String message) {
        CrashManager.log(message);
    }

    public static void logAppStatus(String status) {
        CrashManager.logAppStatus(status);
    }

    public static void logException(String message, Throwable throwable) {
        CrashManager.logException(message, throwable);
    }

    public static void setCrashKey(String key, String value) {
        CrashManager.setCustomKey(key, value);
    }

    // ------------------------------------------------------------------ remote config

    public static String remoteKey(int id) {
        return id >= 0 && id < REMOTE_KEYS.length ? REMOTE_KEYS[id] : "";
    }

    public static boolean getRemoteBoolean(int id) {
        String key = remoteKey(id);
        return !key.isEmpty() && RemoteConfigFirebase.getInstance().remoteConfig.getBoolean(key);
    }

    public static String getRemoteString(int id) {
        String key = remoteKey(id);
        return key.isEmpty() ? "" : RemoteConfigFirebase.getInstance().remoteConfig.getString(key);
    }

    /** The white-label registration links, from their remote-config JSON. */
    public static RegistrationWhiteLabelModel loadWhiteLabelModel() {
        RegistrationWhiteLabelModel model = new Gson().fromJson(getRemoteString(21), RegistrationWhiteLabelModel.class);
        return model != null ? model : new RegistrationWhiteLabelModel();
    }

    // ------------------------------------------------------------------ environment

    /** Debug-only features are open in debuggable builds only. */
    public static boolean checkForAccess() {
        return (LooptApplication.instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The analytics SDK runs from API 16 on. */
    public static boolean checkSdkVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
