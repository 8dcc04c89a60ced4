package com.aldania.core.data.gdc.enums;

/**
 * The dashboard switches on ordinal(): Locked must stay at 2 and Unlocked at 3.
 */
public enum CardLockStateEnum {
    InvalidValue,
    CantLock,
    Locked,
    Unlocked,
    CantUnLock
}
