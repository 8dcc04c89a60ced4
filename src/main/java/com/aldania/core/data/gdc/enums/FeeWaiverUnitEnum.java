/*
 * Fee waiver units: Currency at ordinal 0, Integer at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum FeeWaiverUnitEnum {
    Currency,
    Integer
}
