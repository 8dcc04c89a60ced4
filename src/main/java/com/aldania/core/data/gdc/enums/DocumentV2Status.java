/*
 * Same names as four DocumentStatus values, but IDScanInProcess is ordinal 3 here, 4 there.
 */
package com.aldania.core.data.gdc.enums;

public enum DocumentV2Status {
    Verified,
    RetryAllowed,
    NoRetryAllowed,
    IDScanInProcess
}
