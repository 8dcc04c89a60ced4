/*
 * Holds a three-valued card validity enum: valid, invalid or unknown.
 */
package com.aldania.core.util;

public final class CreditCardUtil
{
    public enum CardValidity
    {
        VALID, INVALID, UNKNOWN
    }
}
