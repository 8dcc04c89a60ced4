/*
 * Overdraft tiers: NoTier at ordinal 0, then OD1 to OD3 at 1 to 3.
 */
package com.aldania.core.data.gdc.enums;

public enum OverdraftTierEnum {
    NoTier,
    OD1,
    OD2,
    OD3
}
