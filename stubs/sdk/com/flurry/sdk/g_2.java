/*
 * Stand-in for the analytics SDK's agent (com.flurry.sdk.g, renamed g_2), which cannot be had:
 * tasks run in order on one background thread, events are only written to the device log and
 * nothing is sent anywhere.
 */
package com.flurry.sdk;

import android.app.Application;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class g_2 {
    static final String TAG = "FlurryAgent";

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    volatile Application application;
    volatile List<?> modules;
    volatile long sessionStart;
    volatile boolean started;

    g_2() {
    }

    /** Runs the task on the agent's thread. */
    public void d(Runnable task) {
        executor.execute(task);
    }

    /** Records the event in the device log; nothing is sent. */
    public void k(String eventId, int type, Map<String, String> params, boolean timed, boolean sync) {
        Log.i(TAG, "event " + eventId + " " + params);
    }
}
