/*
 * Stand-in for Firebase Performance (com.google.firebase:firebase-perf), whose POM needs the
 * unserved firebase-config: the OkHttp instrumentation as a pass-through (no traces are kept).
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
