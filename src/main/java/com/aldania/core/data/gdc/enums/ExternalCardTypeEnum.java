/*
 * External card brands: MASTER_CARD at ordinal 0, AMEX at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum ExternalCardTypeEnum {
    MASTER_CARD,
    AMEX
}
