/*
 * Checks at launch whether the device looks like an emulator or is rooted, then either forwards to
 * RootActivity or blocks with a dialog. Everything runs only when remote boolean 19 is on;
 * otherwise the activity forwards at once. The checks are chained so each later group runs only
 * while the earlier ones found nothing, and each hit is recorded as a "true" entry in the values
 * map from ProtectionUtils. An unsafe result is reported to Crashlytics with that map, then remote
 * boolean 20 chooses between a non-cancelable dialog and forwarding anyway.
 */
package com.aldania.core.activity;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.util.ProtectionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

public class AntiSpoofingActivity extends BaseActivity {
    public static final int noFlags = 0;
    /** Cleared once the device is found unsafe: the blocking screen then runs no session clock. */
    public boolean loginRequired = true;

    @Override
    public boolean isSessionRequired() {
        return loginRequired;
    }

    @Override
    public final Dialog createDialog(int id)
    {
        Dialog dlg = null;
        // Only id 1000 yields a dialog; any other id returns null. It cannot be cancelled, and its
        // OK button finishes this activity without forwarding to RootActivity.
        if(id == 1000)
        {
            HoloDialog msgDialog = new HoloDialog(this);
            msgDialog.setMessageRes(R.string.dialog_protection);
            msgDialog.setCancelable(false);
            msgDialog.setPositiveButton(R.string.ok, view -> finish());
            msgDialog.setPositiveButtonFont(true);
            dlg = msgDialog;
        }
        return dlg;
    }
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppHelper.getRemoteBoolean(19)) {
            // Entries are put into the map held by the ProtectionUtils instance; this method never
            // removes any.
            HashMap<String, String> values = ProtectionUtils.getInstance().values;

            // Emulator detection from the build properties.
            String fingerprint = Build.FINGERPRINT;
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            String qemu = readSystemProperty("ro.kernel.qemu");
            // Any single match sets emulator: for example a fingerprint starting with "generic", a
            // model containing "sdk", or the qemu property equal to "1". The property is null when
            // it cannot be read, which counts as no match.
            boolean emulator = (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    || fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                    || fingerprint.toLowerCase(Locale.getDefault()).contains("vbox")
                    || fingerprint.toLowerCase(Locale.getDefault()).contains("test-keys")
                    || Build.HARDWARE.contains("goldfish")
                    || model.toLowerCase(Locale.getDefault()).contains("sdk")
                    || model.toLowerCase(Locale.getDefault()).contains("emulator")
                    || manufacturer.contains("Genymotion") || manufacturer.contains("unknown")
                    || "google_sdk".equals(Build.PRODUCT)
                    || (qemu != null && "1".equals(qemu.toLowerCase(Locale.getDefault())));
            if (emulator) {
                values.put("hasEmulatorConfig", "true");
            }

            // An x86 CPU is also treated as a sign of an emulator.
            boolean suspicious = emulator;
            if (!emulator) {
                String cpuInfo = "";
                Process process = null;
                BufferedReader reader = null;
                try {
                    // Lines are appended with no separator and the text is lowercased, so "Intel"
                    // or "AMD" anywhere in the output matches. Any failure leaves cpuInfo empty,
                    // which matches nothing.
                    process = new ProcessBuilder("/system/bin/cat", "/proc/cpuinfo").start();
                    StringBuilder builder = new StringBuilder();
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    cpuInfo = builder.toString().toLowerCase(Locale.getDefault());
                } catch (Exception e) {
                    // cpuinfo could not be read; it is treated as empty
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }
                boolean intelOrAmd = cpuInfo.contains("intel") || cpuInfo.contains("amd");
                if (intelOrAmd) {
                    values.put("cpuIsIntelOrAmd", "true");
                }
                // Reached only when emulator is false, so suspicious ends up as emulator OR
                // intelOrAmd.
                suspicious = intelOrAmd;
            }

            // Root detection; each check only runs while nothing was found yet.
            boolean rooted = false;
            // Skipped entirely once the device is suspicious; rooted then stays false, but
            // deviceSafe is false anyway.
            if (!suspicious) {
                String tags = Build.TAGS;
                rooted = tags != null && tags.contains("test-keys");
                if (rooted) {
                    values.put("hasTestKeys", "true");
                }
                if (!rooted) {
                    String[] suPaths = {"/su", "/su/bin/su", "/sbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                            "/data/local/su", "/system/xbin/su", "/system/bin/su", "/system/sbin/su",
                            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/vendor/bin/su"};
                    // The loop does not stop at the first hit; further hits only set the same key
                    // and flag again.
                    for (String path : suPaths) {
                        if (new File(path).exists()) {
                            values.put("hasSuFile", "true");
                            rooted = true;
                        }
                    }
                }
                if (!rooted && new File("/system/app/Superuser.apk").exists()) {
                    values.put("hasSuperuserApk", "true");
                    rooted = true;
                }
                if (!rooted) {
                    String[] virusPaths = {"/system/bin/cufsdosck", "/system/xbin/cufsdosck", "/system/bin/cufsmgr",
                            "/system/xbin/cufsmgr", "/system/bin/cufaevdd", "/system/xbin/cufaevdd",
                            "/system/bin/conbb", "/system/xbin/conbb"};
                    for (String path : virusPaths) {
                        if (new File(path).exists()) {
                            values.put("hasVirusFile", "true");
                            rooted = true;
                        }
                    }
                }
                if (!rooted) {
                    Process process = null;
                    try {
                        // A first output line from "which su" means an su binary is on the search
                        // path. An exception while starting or reading the process counts as not
                        // rooted, and the process is destroyed in the finally block.
                        process = Runtime.getRuntime().exec(new String[]{"which", "su"});
                        if (new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null) {
                            values.put("hasSuProcess", "true");
                            rooted = true;
                        }
                    } catch (Throwable e) {
                        // a failing lookup counts as no su binary
                    } finally {
                        if (process != null) {
                            process.destroy();
                        }
                    }
                }
            }

            boolean deviceSafe = !suspicious && !rooted;
            if (deviceSafe) {
                unrollToRoot();
            } else {
                // Collection is switched on first; the map's text, such as {hasSuFile=true}, is
                // then attached as a custom key and a log line before a non-fatal exception is
                // recorded.
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                FirebaseCrashlytics.getInstance().setCustomKey("RootedDeviceInfo", values.toString());
                FirebaseCrashlytics.getInstance().log(values.toString());
                FirebaseCrashlytics.getInstance().recordException(new Throwable("The device is an Emulator or a rooted device"));
                if (AppHelper.getRemoteBoolean(20)) {
                    // Requested before the layout is set, since Android accepts window features
                    // only before content is added.
                    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    super.setContentLayout(R.layout.activity_anti_spoofing, 4);
                    // Cleared before the dialog is shown, so the blocking screen reports that no
                    // session is required.
                    this.loginRequired = false;
                    super.showDialogById(1000);
                } else {
                    unrollToRoot();
                }
            }
        } else {
            unrollToRoot();
        }
    }

    /**
     * Reads a system property by reflection on android.os.SystemProperties.get; any failure, or a
     * non-String result, returns null.
     */
    private static String readSystemProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return value instanceof String ? (String) value : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces this task, so back cannot return here. The unrolling extra
     * is read by RootActivity.onNewIntent, and RootActivity.onResume then routes instead of
     * exiting when it has already started once in this process.
     */
    public final void unrollToRoot(){
        Intent intent = new Intent(this, RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("intent_extra_is_unrolling", true);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
    @Override
    public final void finish()
    {
        // The exit animation is disabled here as well, which covers finish calls from both the
        // dialog button and unrollToRoot.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
