/*
 * Fee waiver criteria: Deposits, Purchases, Reloads and Loan, ordinals 0 to 3.
 */
package com.aldania.core.data.gdc.enums;

public enum FeeWaiverCriteriaEnum {
    Deposits,
    Purchases,
    Reloads,
    Loan
}
