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
}
