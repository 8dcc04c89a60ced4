/*
 * Card image kinds: Standard at ordinal 0, Custom at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum CardImageTypeEnum {
    Standard,
    Custom
}
