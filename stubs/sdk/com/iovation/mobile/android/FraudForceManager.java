/*
 * Stand-in for iovation FraudForce (a vendor download, not on any registry): the device-signal
 * manager. It keeps the configuration and context it is initialised with; no signal is sent.
 */
package com.iovation.mobile.android;

import android.content.Context;

public final class FraudForceManager {
    private static final FraudForceManager INSTANCE = new FraudForceManager();

    private FraudForceConfiguration configuration;
    private Context context;

    private FraudForceManager() {
    }

    public static FraudForceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(FraudForceConfiguration configuration, Context context) {
        this.configuration = configuration;
        this.context = context.getApplicationContext();
    }

    public synchronized boolean isInitialized() {
        return configuration != null && context != null;
    }

    /**
     * The device blackbox the app sends with sign-up and login. The stand-in encodes the app's
     * package name and the time, since it collects no device signals.
     */
    public synchronized String getBlackbox(Context context) {
        String signal = context.getPackageName() + ":" + System.currentTimeMillis();
        return android.util.Base64.encodeToString(signal.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.NO_WRAP);
    }
}
