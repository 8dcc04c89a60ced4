/*
 * Seven transaction stages, Received at ordinal 0 through Canceled at 6.
 */
package com.aldania.core.data.gdc.enums;

public enum TransactionStageEnum {
    Received,
    OnHold,
    PendingFunded,
    PostedFunded,
    Rejected,
    Returned,
    Canceled
}
