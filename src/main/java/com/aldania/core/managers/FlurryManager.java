/*
 * Wraps analytics SDK setup and event logging behind a lazily created singleton. getInstance
 * chooses a no-op MockFlurryManager when the key literal is null or empty, and the real manager
 * otherwise. init registers the SDK once, guarded by an AtomicBoolean read from the SDK, and
 * pushes SessionSettings values into the ComponentRegistry providers. Both init and logEvent do
 * nothing unless AppHelper.checkSdkVersion() returns true.
 */
package com.aldania.core.managers;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import app.analytics.AppHelper;

import analytics.callback.FlurryEventListener;
import analytics.session.ComponentRegistry;
import analytics.session.FlurryApiKeyStore;
import analytics.session.SdkBootstrap;
import analytics.session.SessionSettings;

import com.flurry.sdk.a_2$a;
import com.flurry.sdk.a_2$c;
import com.flurry.sdk.a_2$d;
import com.flurry.sdk.a_2$e;
import com.flurry.sdk.a_2$f;
import com.flurry.sdk.g_2;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.AppLogger;

public class FlurryManager {

    /**
     * Also written by the private constructor. Any construction, including the mock's through its
     * implicit super call, replaces it.
     */
    public static FlurryManager instance;

    /**
     * Its onStarted does nothing. init passes it into the SDK setup.
     */
    public final FlurryEventListener listener = new FlurryEventListener() {
        @Override
        public void onStarted() {
        }
    };

    /**
     * Not synchronized: the first caller decides which class is used, and later calls return that
     * object. With the literal non-empty, isNullOrEmpty is false and the real manager is built.
     */
    public static FlurryManager getInstance() {
        if(instance == null) {
            if (LptUtil.isNullOrEmpty("YOUR_FLURRY_API_KEY")) {
                instance = new MockFlurryManager();
            } else {
                instance = new FlurryManager();
            }
        }

        return instance;
    }

    /**
     * Initializes Flurry,
     */
    public void init() {
        ArrayList moduleList = new ArrayList<>();
        FlurryEventListener listener = this.listener;
        Application application = CoreServices.instance.application;
        g_2 flurryAgent = null;
        if (AppHelper.checkSdkVersion()) {
            if (TextUtils.isEmpty("YOUR_FLURRY_API_KEY")) {
                throw new IllegalArgumentException("API key not specified");
            }

            // Set before registration so AppLogger has a context during the setup calls below.
            AppLogger.context = application.getApplicationContext();

            FlurryApiKeyStore apiKeyStore = FlurryApiKeyStore.getInstance();
            apiKeyStore.apiKey = "YOUR_FLURRY_API_KEY";

            flurryAgent = com.flurry.sdk.a_2.j();
            AtomicBoolean isFlurryRegistered = com.flurry.sdk.a_2.l;

            // Setup runs only while the flag is false. A second init call logs and returns.
            if (!isFlurryRegistered.get()) {
                AppLogger.log(Log.VERBOSE, "Initializing Flurry SDK");
                if (isFlurryRegistered.get()) {
                    AppLogger.log(Log.VERBOSE, "Overridden call to register. Flurry is already initialized");
                }

                SdkBootstrap.initialize();
                flurryAgent.d(new a_2$c(application, moduleList));

                SessionSettings settings;
                // Lazily creates the shared SessionSettings under the class lock so concurrent
                // callers get one object.
                synchronized (SessionSettings.class) {
                    if (SessionSettings.instance == null) {
                        SessionSettings.instance = new SessionSettings();
                    }
                    settings = SessionSettings.instance;
                }
                // Push the current settings into the registered providers
                ComponentRegistry registry = ComponentRegistry.getInstance();
                // The providers are fed only when a registry exists.
                if (registry != null) {
                    registry.localeProvider.update(settings.locale);
                    registry.timeZoneProvider.update(settings.timeZone);
                    registry.deviceProvider.update(settings.device);
                    registry.networkProvider.update(settings.network);
                    registry.appInfoProvider.update(settings.appInfo);
                    registry.sessionProvider.update(settings.session);
                    registry.reportingProvider.update(settings.reporting);
                    registry.locationProvider.update(settings.location);
                    registry.lifecycleProvider.update(settings.lifecycle);
                    registry.consentProvider.update(settings.consent);
                    registry.privacyProvider.update(settings.privacy);
                    registry.crashProvider.update(settings.crash);
                    registry.performanceProvider.update(settings.performance);
                    registry.versionProvider.update(settings.version);
                    registry.pulseProvider.update(settings.pulse);
                }
                FlurryApiKeyStore keyStore = FlurryApiKeyStore.getInstance();
                // If no current key is set, it takes the key stored at the start of this method.
                if (TextUtils.isEmpty((String) keyStore.currentApiKey)) {
                    keyStore.currentApiKey = (String) keyStore.apiKey;
                }
                ComponentRegistry.getInstance().lifecycleProvider.refresh();
                ComponentRegistry.getInstance().sessionProvider.enabled = false;
                // Static switches: logging stays on at verbose level for the rest of the process.
                AppLogger.loggingEnabled = true;
                AppLogger.logLevel = Log.VERBOSE;

                flurryAgent.d(new a_2$a(listener));
                flurryAgent.d(new a_2$f());
                flurryAgent.d(new a_2$d(application));
                flurryAgent.d(new a_2$e());

                // Set only after every step, so an exception midway leaves it false and a later
                // init would run setup again.
                isFlurryRegistered.set(true);
            } else {
                AppLogger.log(Log.VERBOSE, "Invalid call to Init. Flurry is already initialized");
            }
        }
    }

    /**
     * A null eventId is logged as an error and dropped. Null parameters are only logged at INFO
     * and still forwarded.
     */
    public void logEvent(String eventId, Map<String, String> parameters) {
        if (AppHelper.checkSdkVersion()) {
            if (eventId == null) {
                AppLogger.log(Log.ERROR, "String eventId passed to logEvent was null.");
            } else {
                if (parameters == null) {
                    AppLogger.log(Log.INFO, "String parameters passed to logEvent was null.");
                }
                com.flurry.sdk.a_2.j().k(eventId, 2, parameters, false, false);
            }
        }
    }

    /**
     * Chosen by getInstance for an empty key. Both overrides do nothing, so callers need no key
     * check.
     */
    public static final class MockFlurryManager extends FlurryManager {
        @Override
        public void init() { }

        @Override
        public void logEvent(String eventId, Map<String, String> parameters) { }
    }

    /**
     * Private, so instances come only from getInstance or the nested mock. Each one stores itself
     * as the singleton.
     */
    private FlurryManager() {
        instance = this;
    }
}
