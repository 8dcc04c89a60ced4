/*
 * Declined codes for ACH pull eligibility; IDVRequired is the only value.
 */
package com.aldania.core.data.gdc.enums;

public enum ACHPullEligibilityDeclinedCodesEnum {
    IDVRequired
}
