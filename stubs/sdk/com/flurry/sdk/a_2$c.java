/*
 * Stand-in for the analytics SDK's "register modules" task (com.flurry.sdk.a$c, renamed a_2$c):
 * keeps the application's module list on the agent.
 */
package com.flurry.sdk;

import android.app.Application;
import android.util.Log;

import java.util.List;

public final class a_2$c implements Runnable {
    private final Application application;
    private final List<?> modules;

    public a_2$c(Application application, List<?> modules) {
        this.application = application;
        this.modules = modules;
    }

    @Override
    public void run() {
        a_2.j().modules = modules;
        Log.i(g_2.TAG, "registered " + modules.size() + " modules for " + application.getPackageName());
    }
}
