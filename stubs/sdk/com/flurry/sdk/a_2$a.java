/*
 * Stand-in for the analytics SDK's "tell the listener" task (com.flurry.sdk.a$a, renamed a_2$a):
 * reports the start to the app's listener.
 */
package com.flurry.sdk;

import analytics.callback.FlurryEventListener;

public final class a_2$a implements Runnable {
    private final FlurryEventListener listener;

    public a_2$a(FlurryEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onStarted();
    }
}
