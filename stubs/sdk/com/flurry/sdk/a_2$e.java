/*
 * Stand-in for the analytics SDK's "agent ready" task (com.flurry.sdk.a$e, renamed a_2$e): marks
 * the agent started.
 */
package com.flurry.sdk;

import android.util.Log;

public final class a_2$e implements Runnable {
    @Override
    public void run() {
        a_2.j().started = true;
        Log.i(g_2.TAG, "agent started");
    }
}
