/*
 * MRDC eligibility statuses: PreRequisitesNotMet at ordinal 0, IDNotVerified at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum MrdcEligibilityStatusEnum {
    PreRequisitesNotMet,
    IDNotVerified
}
