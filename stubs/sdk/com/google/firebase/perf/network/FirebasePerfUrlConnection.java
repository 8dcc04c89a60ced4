/*
 * Stand-in for Firebase Performance (com.google.firebase:firebase-perf), whose POM needs the
 * unserved firebase-config: the URLConnection instrumentation as a pass-through.
 */
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    /** Returns the connection as given. */
    public static Object instrument(Object connection) {
        return connection;
    }
}
