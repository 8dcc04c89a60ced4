package logging;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's log: messages go to logcat under one tag, filtered by logLevel (an android.util.Log
 * priority) while loggingEnabled. Also holds the application context for the analytics code.
 */
public final class AppLogger {

    public static final String TAG = "Loopt";

    /** Set once the analytics SDK starts; read by its frames and tasks. */
    public static volatile Context context;

    public static volatile boolean loggingEnabled = true;

    /** Lowest priority logged (Log.VERBOSE .. Log.ASSERT). */
    public static volatile int logLevel = Log.VERBOSE;

    public static Context getContext() {
        return context;
    }

    /** Prefix that tags this process's log lines, also given to crash reports. */
    public static String getLogPrefix() {
        return TAG + "[" + android.os.Process.myPid() + "]";
    }

    public static void log(int level, String message) {
        log(TAG, message, level);
    }

    public static void log(String tag, String message, int level) {
        if (!loggingEnabled || level < logLevel) {
            return;
        }
        Log.println(level, tag, message == null ? "null" : message);
    }

    public static void log(String tag, String message) {
        log(tag, message, Log.DEBUG);
    }

    public static void log(String message) {
        log(TAG, message, Log.DEBUG);
    }

    public static void debug(String message) {
        log(TAG, message, Log.VERBOSE);
    }

    public static void info(String message) {
        log(TAG, message, Log.INFO);
    }

    public static void logWarning(String message) {
        log(TAG, message, Log.WARN);
    }

    public static void logError(String message) {
        log(TAG, message, Log.ERROR);
    }

    public static void logError(String tag, String message) {
        log(tag, message, Log.ERROR);
    }

    /** Rethrows errors the process cannot continue after; anything else is only logged. */
    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
        logError("Non-fatal: " + t);
    }

    /** Writes a request body to the connection's stream. */
    public void write(byte[] body, OutputStream out) throws IOException {
        out.write(body);
        out.flush();
    }
}
