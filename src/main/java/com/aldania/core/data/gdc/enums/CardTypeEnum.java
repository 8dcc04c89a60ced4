/*
 * Card type values, with Temp as the only declared constant.
 */
package com.aldania.core.data.gdc.enums;

public enum CardTypeEnum {
    Temp
}
