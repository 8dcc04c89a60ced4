/*
 * Two address usage kinds: Delivery at ordinal 0, Billing at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum AddressUsageTypeEnum {
    Delivery,
    Billing
}
