/*
 * Five schedule frequencies, from Once at ordinal 0 to Monthly at 4.
 */
package com.aldania.core.data.gdc.enums;

public enum FrequencyType {
    Once,
    Weekly,
    Biweekly,
    FirstFifteen,
    Monthly
}
