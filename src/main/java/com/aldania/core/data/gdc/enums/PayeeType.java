/*
 * Payee kinds: Unknown at ordinal 0, then Person and Merchant.
 */
package com.aldania.core.data.gdc.enums;

public enum PayeeType {
    Unknown,
    Person,
    Merchant
}
