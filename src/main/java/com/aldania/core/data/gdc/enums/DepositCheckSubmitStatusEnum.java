/*
 * Check deposit submit states: Pending at ordinal 0, Review at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum DepositCheckSubmitStatusEnum {
    Pending,
    Review
}
