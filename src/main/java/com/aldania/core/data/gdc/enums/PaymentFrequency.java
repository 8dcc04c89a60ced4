/*
 * Payment frequencies, Unspecified at ordinal 0 through BiMonthly at 5.
 */
package com.aldania.core.data.gdc.enums;

public enum PaymentFrequency {
    Unspecified,
    OneTime,
    Weekly,
    BiWeekly,
    Monthly,
    BiMonthly
}
