/*
 * Holds one mutable static long shared process-wide, starting at zero.
 */
package com.aldania.core.util;

public final class DepositCheckCommonUtil
{
    public static long depositCheckValue;
}
