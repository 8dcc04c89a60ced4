/*
 * Overdraft ineligibility reasons: BalanceNegative at ordinal 0, PendingDcfStatus at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum OverdraftIneligibleReasonCodeEnum {
    BalanceNegative,
    PendingDcfStatus
}
