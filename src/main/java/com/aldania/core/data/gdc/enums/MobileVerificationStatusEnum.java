/*
 * Mobile verification results: Passed at ordinal 0, Failed at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum MobileVerificationStatusEnum {
    Passed,
    Failed
}
