/*
 * Launch activity that routes the user and handles exit and session expiry. On each resume it
 * tries ActivityRoutingManager with the app shortcut, push deep link and app deep link extras in
 * that order, then falls back to a post-login or pre-login screen; a later resume that is not an
 * unroll clears session data and finishes instead. Other screens return here through
 * unrollActivityStack, which starts a fresh RootActivity in a cleared task. Session timeouts
 * arrive as a local "timeout_action" broadcast, which signs the user off, or as service results,
 * which clear the session and unroll.
 */
package com.aldania.core.activity;

import app.analytics.AppHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.DepositFirstActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.ActivityRoutingManager;
import com.aldania.core.managers.GDBrazeManager;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.RemoteConfig;
import com.aldania.core.managers.RemoteConfigFirebase;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.List;

import logging.AppLogger;

/**
 * App launch view; routes to the pre-login or post-login screen.
 */
public class RootActivity extends BaseActivity {

    public static boolean sessionTimedOut = false;
    public final SessionManager sessionManager = SessionManager.instance;
    /**
     * Static, so it outlives single RootActivity instances in the process; false means the next
     * onResume counts as the first launch. Also saved under "start_once" and restored in onCreate.
     */
    public static boolean freshStart = false;

    /**
     * Set from the latest intent's unrolling extra and reset to false by onResume.
     */
    public boolean isUnrolling = false;

    /**
     * Read and reset to -1 on every onRestart, so a value of 1 affects only the next restart.
     */
    public static int restartAction = -1;

    public UserDataManager userDataManager;

    /**
     * Signed-in users see a toast and are sent back to a fresh RootActivity after session data is
     * cleared; signed-out users only have their data cleared.
     */
    public static void onSessionTimeout(RootActivity rootActivity) {
        if (SessionManager.instance.signedIn) {

            Toast.makeText(rootActivity, R.string.session_time_out, Toast.LENGTH_LONG).show();
            CoreServices.clearSessionAndData();
            unrollActivityStack(rootActivity, null);

        } else {
            //if current user is not signed in, we don't handle session timeout message from server.
            CoreServices.clearSessionAndData();
        }
    }


    public static void unrollActivityStack(Context context, @Nullable String deepLink) {
        final Intent rootIntent = new Intent(context, RootActivity.class);
        rootIntent.putExtra("intent_extra_is_unrolling", true);

        // Added only when non-empty; otherwise onResume passes null for this extra to routeTo.
        if (!LptUtil.isNullOrEmpty(deepLink)) {
            rootIntent.putExtra("intent_extra_app_deep_link", deepLink);
        }

        // Start RootActivity in a new task, clearing the existing one.
        rootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A failed start is only logged as a breadcrumb; the caller is not told.
        try {
            context.startActivity(rootIntent);
        } catch (Exception ex) {
            AppHelper.logBreadcrumb("unroll previous screen exception: " + ex.getMessage());
        }
    }

    public final BroadcastReceiver timeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sessionTimedOut = true;
            AppLogger.info("The current client session is time out!");
            AppHelper.logEvent("app.state.userTimeOut", null);

            // The manager is kept in the field so onDestroy can remove this listener, and the
            // listener is added before signOff is called.
            userDataManager = CoreServices.getUserDataManager();
            userDataManager.addListener(RootActivity.this);
            userDataManager.signOff(RootActivity.this);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start while this activity is not the task's root means the app's task already
        // exists; finishing keeps its screens in front instead of stacking a second RootActivity
        // on them.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }

        RemoteConfigFirebase.getInstance().fetch(new RemoteConfig.FetchComplete() {
            @Override
            public void onComplete() {
                if (AppHelper.getRemoteBoolean(10)) {
                    FirebaseDynamicLinks.getInstance()
                            .getDynamicLink(getIntent())
                            .addOnSuccessListener(RootActivity.this, new DynamicLinkSuccessListener())
                            .addOnFailureListener(RootActivity.this, new DynamicLinkFailureListener());
                }
                RecaptchaManager.gatewayEnabled = RecaptchaManager.isEnabledInConfig(2);
                RecaptchaManager.loginEnabled = RecaptchaManager.isEnabledInConfig(6);
                RecaptchaManager.profileEnabled = RecaptchaManager.isEnabledInConfig(9);

                RecaptchaManager recaptchaManager = RecaptchaManager.instance;
                if ((RecaptchaManager.gatewayEnabled || RecaptchaManager.loginEnabled || RecaptchaManager.profileEnabled)) {
                    Context applicationContext = getApplicationContext();
                    // A manager is created only when at least one of the three flags is on and
                    // there is no instance or it is not initialized.
                    if (recaptchaManager == null || !RecaptchaManager.initialized) {
                        RecaptchaManager.instance = new RecaptchaManager(applicationContext);
                    }
                }
                GDBrazeManager.isBrazeFeatureEnabled(1);
                GDBrazeManager.isBrazeFeatureEnabled(2);
            }
        });

        AppHelper.setCrashKey("crashlytics_key_log_prefix", AppLogger.getLogPrefix());
        // Restores both flags after recreation; isUnrolling is then overwritten by onNewIntent
        // below from the launching intent's extra.
        if (savedInstanceState != null) {
            AppLogger.info("Restore data in root activity");
            freshStart = savedInstanceState.getBoolean("start_once");
            isUnrolling = savedInstanceState.getBoolean("is_unrolling");
        }

        List<ILptServiceListener> listeners = this.sessionManager.listeners;
        // The check keeps this activity in the listener list at most once.
        if (!listeners.contains(this)) {
            listeners.add(this);
        }

        // The launching intent goes through the same handling as later intents.
        this.onNewIntent(this.getIntent());

        //register session time out receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(timeoutReceiver, new IntentFilter("timeout_action"));
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        // Undoes the registrations made in onCreate; RecaptchaManager is reset as well.
        this.sessionManager.listeners.remove(this);
        if (this.userDataManager != null) {
            this.userDataManager.removeListener(this);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timeoutReceiver);

        RecaptchaManager.reset();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isUnrolling = intent.getBooleanExtra("intent_extra_is_unrolling", false);

        //App Deep link
        Intent emailIntent = intent;
        Uri appLink = emailIntent.getData();
        // matches() must cover the whole string, so the surrounding .* let the pattern appear
        // anywhere in the URI; the dot inside it matches any character.
        if (appLink != null && appLink.toString().matches(".*deeplink.example.*")) {
            final String urlToLoad = appLink.toString();
            UiActions.openUrl(urlToLoad);
        }

    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (restartAction == 1) {
            SessionManager sessionManager = this.sessionManager;
            // A restart with restartAction 1 finishes only when there is a session and the user is
            // signed in.
            if (sessionManager.hasSession() && sessionManager.signedIn) {
                restartAction = -1;
                this.finish();
                return;
            }
        }
        restartAction = -1;
    }

    @Override
    public final void onResume() {
        super.onResume();
        String pns_deep_link = this.getIntent().getStringExtra("intent_extra_pns_deep_link");
        // First resume in the process: freshStart is false, so it is set and routing follows. A
        // later resume without the unrolling extra, such as coming back to this screen, clears
        // session data, logs "exit" and finishes. A later resume after unrollActivityStack has
        // isUnrolling true, so it logs the unroll and routes again. Both flags are then reset, so
        // the next plain resume takes the exit path.
        if (!freshStart) {
            AppLogger.info("A fresh start of Root Activity");
            freshStart = true;
            AppHelper.setCrashKey("crashlytics_key_app_status", "started");
        } else {
            if (!isUnrolling) {
                AppLogger.info("Exiting the whole application");
                freshStart = false;
                isUnrolling = false;

                CoreServices.clearSessionAndData();
                AppHelper.logAppStatus("exit");

                this.finish();
                return;
            }
            isUnrolling = false;
            AppLogger.info("Unrolling the activity stack");
        }
        freshStart = true;
        isUnrolling = false;

        AppHelper.logEvent("app.state.resumed", null);
        // A failed signature check is only logged as an exception; routing continues as usual.
        boolean hasBeenHacked = !CoreServices.isSignatureValid();
        if (hasBeenHacked) {
            AppHelper.logException("Illegal publicKeyMD5", new IllegalStateException("ERROR_APP_HAS_BEEN_HACKED"));
        }

        String deeplink = this.getIntent().getStringExtra("intent_extra_pns_deep_link");

        ActivityRoutingManager routingManager = CoreServices.instance.routingManager;
        // The || chain stops at the first routeTo that returns true; only when all three return
        // false is the default screen chosen.
        if (!(routingManager.routeTo(this, this.getIntent().getStringExtra("intent_extra_app_shortcut"))
                || routingManager.routeTo(this, this.getIntent().getStringExtra("intent_extra_pns_deep_link")) || routingManager.routeTo(this, this.getIntent().getStringExtra("intent_extra_app_deep_link")))) {
            Class<?> activity;
            SessionManager sessionManager = SessionManager.instance;
            UserDataManager userDataManager = CoreServices.getUserDataManager();

            if (sessionManager.hasSession() && sessionManager.signedIn) {
                AppLogger.info("Go to post-login screen");

                if (userDataManager.needsFundingSetup()) {
                    activity = DashboardActivity.class;
                } else {
                    activity = DepositFirstActivity.class;
                }
            } else {
                AppLogger.info("Go to pre-login screen");

                activity = PreLoginWelcomeActivity.class;
            }

            this.launchActivity(activity);
        }

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same keys.
        outState.putBoolean("start_once", freshStart);
        outState.putBoolean("is_unrolling", isUnrolling);
    }

    @Override
    public final void onServiceResult(final int module, final int code, final Object data) {
        // Handled on the UI thread because the timeout path shows a Toast and starts an activity.
        this.runOnUiThread(new Runnable() {
            public void run() {
                // Module 20 code 1 and module 10 code 24 both take the onSessionTimeout path;
                // every other result is ignored.
                if (module == 20 && code == 1) {
                    //session time out
                    AppLogger.info("The current server session is time out!");

                    RootActivity.onSessionTimeout(RootActivity.this);
                } else if (module == 10 && code == 24) {
                    onSessionTimeout(RootActivity.this);
                }
            }
        });
    }
}
