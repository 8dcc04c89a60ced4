/*
 * Sets up process-wide services at start-up and logs when the app moves between foreground and
 * background. onCreate first runs a one-time deletion of shared-preference files whose names begin
 * with "mcsdk", guarded by a stored flag. It then creates CoreServices, logs "started" and
 * registers AppLifecycleTracker. After that it enables Braze, builds its config from
 * AppIdentifiers.brazeConfiguration with a notification icon chosen from the night mode, and
 * installs the in-app message and lifecycle listeners.
 */
package com.aldania.core;

import app.analytics.AppHelper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.braze.Braze;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.braze.configuration.BrazeConfig;
import com.braze.support.BrazeLogger;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.aldania.core.data.BrazeConfiguration;
import com.aldania.core.managers.GDBrazeManager;
import com.aldania.core.managers.GDInAppMessageListener;
import com.aldania.core.managers.GDPreferenceManager;
import com.aldania.core.service.CoreServices;

import java.io.File;
import java.util.Objects;

import tracking.AppIdentifiers;

public class LooptApplication extends MultiDexApplication {

    /**
     * Written only in the constructor, under the class lock; volatile makes the stored reference
     * visible to other threads as soon as it is written.
     */
    public static volatile LooptApplication instance;

    /**
     * Counts activities that are started but not yet stopped, so only the step from 0 to 1 logs
     * "foreground" and only the step from 1 to 0 logs "background". Example: A starts (1,
     * foreground), B starts before A stops (2), A stops (1, nothing logged), B stops (0,
     * background).
     */
    public final class AppLifecycleTracker implements ActivityLifecycleCallbacks {

        public int startedActivityCount = 0;

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public final void onActivityStarted(Activity activity) {
            // Checked before the increment so only the first started activity logs.
            if (this.startedActivityCount == 0) {
                AppHelper.logAppStatus("foreground");
            }
            this.startedActivityCount += 1;
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            // Runs on every resume, so returning to a screen logs it again.
            AppHelper.logBreadcrumb("Breadcrumbs - Screen: " + activity.getClass().getSimpleName());
        }

        @Override
        public final void onActivityPaused(Activity activity) {

        }

        @Override
        public final void onActivityStopped(Activity activity) {
            this.startedActivityCount -= 1;
            if (this.startedActivityCount == 0) {
                AppHelper.logAppStatus("background");
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public final void onActivityDestroyed(Activity activity) {

        }
    }

    public LooptApplication() {
        synchronized (LooptApplication.class) {
            instance = this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Delete the "mcsdk" shared preference files once, then remember that it was done.
        boolean firebaseAccountChanged = GDPreferenceManager.getBoolean(this, "loopt_preference", "key_firebase_account_changed");
        // Once the flag is true the cleanup below is skipped on every later launch, for as long as
        // that stored value remains.
        if (!firebaseAccountChanged)
        {
            Context context = this.getApplicationContext();
            File cache = context.getCacheDir();
            // The app's data directory is taken as the parent of the cache directory, and
            // shared_prefs is looked for inside it.
            File appDir = cache.getParentFile();
            File sharedPreferencesDir = new File(appDir, "shared_prefs");
            if(sharedPreferencesDir.exists() && sharedPreferencesDir.isDirectory())
            {
                // listFiles is called twice: first for the emptiness check inside requireNonNull,
                // which throws if the listing returns null, then again for the loop.
                if (Objects.requireNonNull(sharedPreferencesDir.listFiles()).length > 0)
                {
                    for (File file : sharedPreferencesDir.listFiles()){
                        if (file.getName().startsWith("mcsdk")){
                            file.delete();
                        }
                    }
                }
            }
            // Stored after the scan whatever it found, so a missing directory or no matching file
            // still ends the one-time cleanup.
            GDPreferenceManager.putBoolean(this, "loopt_preference", "key_firebase_account_changed", true);
        }

        new CoreServices(this);
        // Logged before the tracker is registered, so the first activity start afterwards adds a
        // separate "foreground" entry.
        AppHelper.logAppStatus("started");
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());

        boolean analyticsEnabled = GDBrazeManager.defaultAnalyticsEnabled;
        Braze.enableSdk(this);
        BrazeLogger.setLogLevel(Log.VERBOSE);

        // Determine what is the current theme since we support light and dark mode,
        // and pick the matching notification icon.
        int resCode = (getApplicationContext().getResources().getConfiguration().uiMode) & Configuration.UI_MODE_NIGHT_MASK;
        // Kept as the icon when the night mode is undefined, since neither case below matches
        // then.
        String nightModeString = "ic_push_notification";
        switch (resCode) {
            case Configuration.UI_MODE_NIGHT_YES: //Friendly name: Night Mode
                nightModeString = "ic_push_notification_dark";
                break;
            case Configuration.UI_MODE_NIGHT_NO: //Friendly name: Lite Mode
                nightModeString = "ic_push_notification_light";
                break;
        }

        BrazeConfiguration nearestBrazeConfiguration = AppIdentifiers.brazeConfiguration;
        BrazeConfig brazeConfig = new BrazeConfig.Builder()
                .setIsFirebaseCloudMessagingRegistrationEnabled(true)
                .setInAppMessageTestPushEagerDisplayEnabled(true)
                .setSmallNotificationIcon(nightModeString)
                .setApiKey(nearestBrazeConfiguration.brazeApiId)
                .setCustomEndpoint(nearestBrazeConfiguration.endPoint)
                .setPushDeepLinkBackStackActivityEnabled(true)
                .setFirebaseCloudMessagingSenderIdKey(nearestBrazeConfiguration.firebaseSenderId)
                .build();
        // Two separate GDInAppMessageListener instances serve as the HTML action listener and the
        // manager listener; both are set before Braze.configure and the lifecycle registration.
        BrazeInAppMessageManager.getInstance().setCustomHtmlInAppMessageActionListener(new GDInAppMessageListener());
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(new GDInAppMessageListener());
        Braze.configure(this, brazeConfig);

        new BrazeActivityLifecycleCallbackListener(true, true).registerOnApplication(this);
    }

    @Override
    public final void onTerminate() {
        CoreServices.instance.userState.saveToSharedPreferences();
        super.onTerminate();
    }

}
