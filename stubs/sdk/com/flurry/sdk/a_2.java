/*
 * Stand-in for the analytics SDK's agent entry (com.flurry.sdk.a, renamed a_2), which cannot be
 * had: j() gives the one agent, l is the shared "SDK registered" flag.
 */
package com.flurry.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public final class a_2 {
    public static final AtomicBoolean l = new AtomicBoolean(false);
    private static g_2 agent;

    private a_2() {
    }

    public static synchronized g_2 j() {
        if (agent == null) {
            agent = new g_2();
        }
        return agent;
    }
}
