/*
 * Sends an error to the agent returned by a_2.j, packed as an a_2$b with its id, time, message,
 * throwable and an empty parameter map.
 */
package analytics.session;

import com.flurry.sdk.a_2$b;

import app.analytics.AppHelper;
import logging.AppLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ErrorReporter {

    public static final int INVALID_PAYLOAD_COUNT;

    static {
        INVALID_PAYLOAD_COUNT = 0;
        // Static init reads the stored invalid.payload.count through AppLogger.context, so that
        // context must be set before the class first loads.
        SharedPreferencesUtil.getInt2(0, "invalid.payload.count");
    }

    public static synchronized void reset() {
    }

    public static void logError(String errorId, String message, Throwable throwable) {
        Map<String, String> map = Collections.emptyMap();
        AtomicBoolean initialized = com.flurry.sdk.a_2.l;
        // The call does nothing unless a_2.l is true and AppHelper.checkSdkVersion() returns true.
        if (initialized.get() && AppHelper.checkSdkVersion()) {
            com.flurry.sdk.g_2 agent = com.flurry.sdk.a_2.j();
            if (!initialized.get()) {
                AppLogger.log(2, "Invalid call to onError. Flurry is not initialized");
            } else {
                // The timestamp marks when logError was called.
                long timestamp = System.currentTimeMillis();
                HashMap<String, String> params = new HashMap<>();
                if (map != null) {
                    params.putAll(map);
                }
                agent.d(new a_2$b(errorId, timestamp, message, throwable, params));
            }
        }
    }
}
