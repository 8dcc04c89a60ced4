/*
 * Request body carrying one fee amount as Money, fixed at construction.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class SetMonthlyFeeRequest {
    public final Money FeeAmount;

    public SetMonthlyFeeRequest(Money feeAmount) {
        this.FeeAmount = feeAmount;
    }
}
