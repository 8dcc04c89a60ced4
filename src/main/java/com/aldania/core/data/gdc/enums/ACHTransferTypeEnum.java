/*
 * ACH transfer types; AchPull is the only value.
 */
package com.aldania.core.data.gdc.enums;

public enum ACHTransferTypeEnum {
    AchPull
}
