/*
 * Reply extending GdcResponse that carries one monthly fee amount as Money.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class MonthFeeResponse extends GdcResponse {
    public Money FeeAmount;
}
