package com.aldania.core.log;

import logging.AppLogger;

/**
 * Static logging entry points used by the crash and cipher helpers; output goes through AppLogger.
 */
public final class Logging {
    public static void logError(String message) {
        AppLogger.logError(message);
    }

    /**
     * Logs the calling method at debug level.
     */
    public static void trace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            AppLogger.debug("trace: " + stack[1].getClassName() + "." + stack[1].getMethodName());
        }
    }
}
