/*
 * Reward states: InitiateState at ordinal 0, then NegativeBalance, BadAccount and MaximumBalance.
 */
package com.aldania.core.data.gdc.enums;

public enum RewardStatusEnum {
    InitiateState,
    NegativeBalance,
    BadAccount,
    MaximumBalance
}
