/*
 * Forwards breadcrumb messages, exceptions and custom keys to Crashlytics, catching any Exception
 * it throws and logging only its message through Logging, so such a failure does not reach the
 * caller. logException prefixes the message with the device id from CoreServices and records it as
 * a breadcrumb just before the throwable.
 */
package com.aldania.core.managers;

import com.crashlytics.android.Crashlytics;
import com.aldania.core.log.Logging;
import com.aldania.core.service.CoreServices;

public final class CrashManager
{
    public static void logAppStatus(String status)
    {
        // String.valueOf turns a null status into the text null instead of failing.
        log("Breadcrumbs - App Status: " + String.valueOf(status));
        Logging.trace();
    }

    public static void log(String message)
    {
        try
        {
            Crashlytics.log(message);
        }
        catch(Exception e)
        {
            Logging.logError(e.getMessage());
        }
    }

    public static void logException(String message, Throwable throwable)
    {
        recordException(CoreServices.instance.deviceId + ": " + message, throwable);
    }

    private static void recordException(String message, Throwable throwable)
    {
        CrashManager.log(message);

        try
        {
            Crashlytics.logException(throwable);
        }
        catch(Exception e)
        {
            Logging.logError(e.getMessage());
        }
    }

    public static void setCustomKey(String key, String value)
    {
        try
        {
            Crashlytics.setString(key, value);
        }
        catch(Exception e)
        {
            Logging.logError(e.getMessage());
        }
    }
}
