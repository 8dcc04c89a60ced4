/*
 * Stand-in for the analytics SDK's "attach to the application" task (com.flurry.sdk.a$d, renamed
 * a_2$d): binds the agent to the application.
 */
package com.flurry.sdk;

import android.app.Application;

public final class a_2$d implements Runnable {
    private final Application application;

    public a_2$d(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        a_2.j().application = application;
    }
}
