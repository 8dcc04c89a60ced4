/*
 * Device type values, with Android as the only declared constant.
 */
package com.aldania.core.data.gdc.enums;

public enum DeviceTypeEnum {
    Android
}
