/*
 * Seven document check outcomes, Verified at ordinal 0 through BackImageInvalid at 6.
 */
package com.aldania.core.data.gdc.enums;

public enum DocumentStatus {
    Verified,
    RetryAllowed,
    NoRetryAllowed,
    ManualReview,
    IDScanInProcess,
    FrontImageInvalid,
    BackImageInvalid
}
