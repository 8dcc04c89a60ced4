/*
 * Transfer states, Unspecified at ordinal 0 through Cancelled at 5.
 */
package com.aldania.core.data.gdc.enums;

public enum TransferStatusEnum {
    Unspecified,
    Pending,
    Completed,
    Failed,
    Rejected,
    Cancelled
}
