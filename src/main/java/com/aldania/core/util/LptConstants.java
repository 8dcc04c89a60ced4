/*
 * Holds a single constant, defaultValue, whose value is always null.
 */
package com.aldania.core.util;

public final class LptConstants
{
    public final static String defaultValue = null;
}
