/*
 * Status values of an ACH pull transfer, declared from Pending through Returned.
 */
package com.aldania.core.data.gdc.enums;

public enum ACHPullTransferStatusEnum {
    Pending,
    Sent,
    Successful,
    Canceled,
    Failed,
    Returned
}
