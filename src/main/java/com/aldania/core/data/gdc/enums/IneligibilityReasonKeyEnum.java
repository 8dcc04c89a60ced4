/*
 * Ineligibility reason keys: NoDD at ordinal 0, Other at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum IneligibilityReasonKeyEnum {
    NoDD,
    Other
}
