/*
 * ACH eligibility outcome: Approved or Declined.
 */
package com.aldania.core.data.gdc.enums;

public enum AchEligibilityStatusEnum {
    Approved,
    Declined
}
