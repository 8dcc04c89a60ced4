/*
 * Exposes the build number as a string constant, converted from an integer literal.
 */
package com.aldania.core.platform;

public final class BuildConstants {
    public static final String buildNumber = String.valueOf(177);
}
