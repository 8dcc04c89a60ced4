/*
 * Reward year kinds: CurrentRewardYear at ordinal 0, PreviousRewardYear at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum RewardType {
    CurrentRewardYear,
    PreviousRewardYear
}
