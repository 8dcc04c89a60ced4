package com.aldania.core.data.gdc.enums;

/**
 * GoBankCashBackRewardsInfoLayout switches on ordinal(): A to E (current reward year) are 1 to 6,
 * F to I (previous year) follow.
 */
public enum CashBackRewardsScenarioEnum {
    UNDEFINED,
    A,
    A1,
    B,
    C,
    D,
    E,
    F,
    G,
    H,
    I
}
