/*
 * Product types: DEFAULT at ordinal 0, then EDV and PAYG.
 */
package com.aldania.core.data.gdc.enums;

public enum ProductTypeEnum {
    DEFAULT,
    EDV,
    PAYG
}
