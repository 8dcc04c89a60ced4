package com.aldania.conversationsdk.config;

/**
 * These fields are public, static and not final, so any code can reassign them.
 */
public class AppVersion
{
    public static int revision  = 1;
    public static int versionCode = 0;
}
