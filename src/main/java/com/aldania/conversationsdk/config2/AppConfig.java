/*
 * Compile-time constants naming the application id and marking a non-debug release build.
 */
package com.aldania.conversationsdk.config2;

public final class AppConfig {
    public static final String APPLICATION_ID = "com.aldania.conversationsdk.chatuikit";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
