/*
 * Stand-in for the analytics SDK's "report an error" task (com.flurry.sdk.a$b, renamed a_2$b):
 * the error goes to the device log; nothing is sent.
 */
package com.flurry.sdk;

import android.util.Log;

import java.util.Map;

public final class a_2$b implements Runnable {
    private final String errorId;
    private final long timestamp;
    private final String message;
    private final Throwable throwable;
    private final Map<String, String> params;

    public a_2$b(String errorId, long timestamp, String message, Throwable throwable, Map<String, String> params) {
        this.errorId = errorId;
        this.timestamp = timestamp;
        this.message = message;
        this.throwable = throwable;
        this.params = params;
    }

    @Override
    public void run() {
        Log.w(g_2.TAG, "error " + errorId + " at " + timestamp + ": " + message + " " + params, throwable);
    }
}
