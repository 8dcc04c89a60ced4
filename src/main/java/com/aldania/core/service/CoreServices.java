/*
 * Builds the app-wide service graph once from the Application and exposes it through the static
 * instance: worker pools, two network providers, data and routing managers, the zip code database
 * helper and the stored UserState. Most static helpers dereference instance without a null check,
 * so the constructor must run first; getUserState alone returns null before then. Clearing a
 * session also wipes user data and expires every registered cache. When the stored version code
 * changes, stored pns_ preferences are pruned once.
 */
package com.aldania.core.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.aldania.core.data.UserState;
import com.aldania.core.extension.thread.PausableThreadPoolExecutor;
import com.aldania.core.managers.ActivityRoutingManager;
import com.aldania.core.managers.BudgetDataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.FlurryManager;
import com.aldania.core.managers.GDPreferenceManager;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.NetworkProvider;
import com.aldania.core.network.policy.Cacheable;
import com.aldania.core.provider.ZipCodeDbHelper;
import com.aldania.core.util.LptUtil;
import com.iovation.mobile.android.FraudForceConfiguration;
import com.iovation.mobile.android.FraudForceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import logging.AppLogger;

public final class CoreServices
{
    public final ZipCodeDbHelper zipCodeDbHelper;
    /**
     * Set by the constructor; a later construction overwrites it.
     */
    public static CoreServices instance;
    public final UiActions uiActions;
    public final PausableThreadPoolExecutor workerPool;
    public final PausableThreadPoolExecutor smallPool;
    public final Application application;
    public final RegistrationDataManager registrationDataManager;
    public final ActivityRoutingManager routingManager;
    public final PayeeDataManager payeeDataManager;
    public final NotificationDataManager notificationDataManager;
    public final FeatureFlowManager featureFlowManager;
    public final BudgetDataManager budgetDataManager;
    /**
     * Caches that expireCaches expires. This is a synchronized list, but iterating over it still
     * needs its lock, as expireCaches takes.
     */
    public final List<Cacheable> caches;
    /**
     * Not final, because getUserDataManager recreates it when it is null.
     */
    public UserDataManager userDataManager;
    public final NetworkProvider networkProvider;
    public final NetworkProvider secondaryNetworkProvider;
    /**
     * Regenerated by the constructor and by startSession; getSessionId relies on it being
     * non-null.
     */
    public UUID sessionId = null;
    public String deviceId = null;
    /**
     * Cached result of isSignatureValid; null means it has not been computed yet.
     */
    public Boolean signatureMatch = null;
    public UserState userState;
    public final Handler handler;
    /**
     * Time of the last user activity. SessionTimeoutAlarmService reads it to measure idle time,
     * and startSession resets it.
     */
    public Date lastActivity = new Date();
    public boolean paused = false;
    public boolean serviceRunning = false;

    public CoreServices(Application application)
    {
        // Assigned before anything else, so code run by the steps below can already reach
        // CoreServices.instance.
        instance = this;
        this.application = application;
        sessionId = UUID.randomUUID();
        AppLogger.log("Starting Core Service");
        FlurryManager.getInstance().init();
        deviceId = LptUtil.getDeviceId(application);

        // Initialize the FraudForce SDK
        FraudForceConfiguration config = new FraudForceConfiguration.Builder().build();
        FraudForceManager.getInstance().initialize(config, application);

        userState = UserState.getCurrentState(application);
        zipCodeDbHelper = new ZipCodeDbHelper(application);
        // Both pools queue work on unbounded LinkedBlockingQueues and differ only in their first
        // argument, 8 and 2.
        workerPool = new PausableThreadPoolExecutor(8, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        smallPool = new PausableThreadPoolExecutor(2, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        networkProvider = NetworkProvider.getProvider(userState, 0);
        secondaryNetworkProvider = NetworkProvider.getProvider(userState, 1);
        userDataManager = new UserDataManager();
        payeeDataManager = new PayeeDataManager(SessionManager.instance);
        registrationDataManager = new RegistrationDataManager();
        notificationDataManager = new NotificationDataManager();
        budgetDataManager = new BudgetDataManager();
        caches = Collections.synchronizedList(new ArrayList<>());
        featureFlowManager = new FeatureFlowManager();
        routingManager = new ActivityRoutingManager();
        uiActions = new UiActions(application);
        handler = new Handler();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Upgrade from previous app version
        int appVersion = GDPreferenceManager.getInt(application, "loopt_preference", "app_version_code");
        boolean upgraded = false;
        // Any stored version code other than 177 marks an upgrade. Writing 177 back makes the
        // cleanup below run once, until the code changes again.
        if (appVersion != 177)
        {
            AppLogger.log("The app is upgraded to new version: 177");
            GDPreferenceManager.putInt(application, 177, "loopt_preference", "app_version_code");
            upgraded = true;
        }
        if (upgraded)
        {
            // Remove stored PNS values unless they are flagged with 1
            SharedPreferences preferences = application.getSharedPreferences("loopt_preference", 0);
            Map<String, ?> allEntries = preferences.getAll();
            for (Map.Entry<String, ?> each : allEntries.entrySet())
            {
                String key = each.getKey().toString();
                if (key.startsWith("pns_"))
                {
                    // A pns_ entry is kept only when it reads as the int 1, with 0 as the default;
                    // any other value removes it.
                    int developerSaid = GDPreferenceManager.getIntOrDefault(application, 0, "loopt_preference", key);
                    if (developerSaid != 1)
                    {
                        GDPreferenceManager.remove(application, "loopt_preference", key);
                    }
                }
            }
        }
    }

    /**
     * Ends the session as a sign-off does: its tokens and the user's data go, but the signed-in
     * mark stays until the sign-off is answered, so that RootActivity.onSessionTimeout still
     * tells a timed-out user so.
     */
    public static void resetSession()
    {
        boolean signedIn = SessionManager.instance.signedIn;
        clearSessionAndData();
        SessionManager.instance.signedIn = signedIn;
    }

    /**
     * Tears down the signed-in state in a set order: the session, then user data and the overdraft
     * deep-link flag, then the client token (only when registration has just completed), and
     * finally every registered cache.
     */
    public static void clearSessionAndData()
    {
        AppLogger.log("Clearing session and data...");
        SessionManager.instance.clearSession();

        // Clear any user data
        instance.userDataManager.clearUserData(false);
        instance.userState.setOverdraftDeepLinkLogin(false);
        // Destroy temp client token
        if (instance.userState.getJustCompletedRegistration())
        {
            instance.userState.setClientToken("");
            instance.userState.setJustCompletedRegistration(false);
        }
        // Clear module data and caches
        CoreServices.expireCaches();
    }

    public static void expireCaches()
    {
        String.format(Locale.US, "expiring %d caches", instance.caches.size());
        // Iterating a Collections.synchronizedList needs its lock held; otherwise an add from
        // another thread could break the loop.
        synchronized (instance.caches)
        {
            for (Cacheable cache : instance.caches)
            {
                cache.expire();
            }
        }
    }

    /**
     * Stops ForeGroundService only while serviceRunning is true and then clears the flag, so
     * repeated calls do nothing.
     */
    public final void stopForegroundService()
    {
        if (!serviceRunning)
        {
            return;
        }
        application.stopService(new Intent(application, ForeGroundService.class));
        serviceRunning = false;
    }

    /**
     * Compares the certificate of the package's last signature with the app_md5_key string once,
     * then returns the cached answer. Any failure while reading the package info or the
     * certificate falls back to empty info.
     */
    public static boolean isSignatureValid()
    {
        if (instance.signatureMatch == null)
        {
            Context context = instance.application;
            LptUtil.JunkInfo info;
            try
            {
                Signature[] signatures = context.getPackageManager()
                        .getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                info = LptUtil.getCertificateInfo(signatures[signatures.length - 1].toByteArray());
            }
            catch (Exception e)
            {
                info = new LptUtil.JunkInfo("", "", "", "", "");
            }
            String md5 = info.md5;
            // No digest available counts as a mismatch
            instance.signatureMatch = !LptUtil.isNullOrEmpty(md5) && md5.equals(context.getResources().getString(R.string.app_md5_key));
        }
        return instance.signatureMatch;
    }

    /** A signed-in session begins: a new session id, and the idle clock starts now. */
    public static void startSession()
    {
        instance.sessionId = UUID.randomUUID();
        instance.lastActivity = new Date();
    }

    /** The app is in front again: background work may run. */
    public final void resume()
    {
        paused = false;
    }

    /**
     * Recreates the manager when the field is null, so callers always get one.
     */
    public static UserDataManager getUserDataManager()
    {
        if (instance.userDataManager == null)
        {
            instance.userDataManager = new UserDataManager();
        }
        return instance.userDataManager;
    }

    public static String getSessionId()
    {
        return instance.sessionId.toString();
    }

    /**
     * The only helper that tolerates a missing instance, returning null. Otherwise it reloads the
     * state from the Application when the field is null.
     */
    public static UserState getUserState()
    {
        if (instance == null)
        {
            return null;
        }
        if (instance.userState == null)
        {
            instance.userState = UserState.getCurrentState(instance.application);
        }
        return instance.userState;
    }

    /**
     * Makes sure the zip code database file exists before handing out the helper. A read-only open
     * at databasePath tests for the file. If the open fails, the helper opens and closes a
     * readable database and then calls copyAssetDatabase. An IOException from the copy closes the
     * helper and is only printed, and the same helper is returned either way.
     */
    public static ZipCodeDbHelper getZipCodeDbHelper()
    {
        try
        {
            ZipCodeDbHelper helper = instance.zipCodeDbHelper;
            // Check whether the zip code database already exists
            SQLiteDatabase checkDb = null;
            try
            {
                checkDb = SQLiteDatabase.openDatabase(ZipCodeDbHelper.databasePath, null, SQLiteDatabase.OPEN_READONLY);
            }
            catch (SQLiteException e)
            {
                e.getMessage();
            }
            if (checkDb != null)
            {
                checkDb.close();
            }
            // checkDb is still null only when the open threw, so an existing file is never copied
            // over.
            if (checkDb == null)
            {
                helper.getReadableDatabase();
                helper.close();
                try
                {
                    helper.copyAssetDatabase();
                }
                catch (IOException e)
                {
                    helper.close();
                    throw e;
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return instance.zipCodeDbHelper;
    }

    /** What an ACH pull flow leaves for the next of its screens; the linked-accounts screen clears it. */
    public final AchPullSession achPullSession = new AchPullSession();

    public static final class AchPullSession
    {
        public Object pendingData;
    }
}
