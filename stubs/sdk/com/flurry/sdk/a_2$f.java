/*
 * Stand-in for the analytics SDK's "start session" task (com.flurry.sdk.a$f, renamed a_2$f):
 * notes when the session began.
 */
package com.flurry.sdk;

public final class a_2$f implements Runnable {
    @Override
    public void run() {
        a_2.j().sessionStart = System.currentTimeMillis();
    }
}
