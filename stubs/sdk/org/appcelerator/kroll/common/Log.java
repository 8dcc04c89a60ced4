/*
 * Stand-in for the Titanium SDK's kroll Log (shipped inside the Titanium SDK, not on any
 * registry): writes to the Android log.
 */
package org.appcelerator.kroll.common;

public final class Log {
    private Log() {
    }

    public static int e(String tag, String msg, Throwable t) {
        return android.util.Log.e(tag, msg, t);
    }
}
