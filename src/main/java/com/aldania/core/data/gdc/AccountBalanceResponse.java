/*
 * Reply wrapping one available balance, as Money, inside a nested BalanceFields object.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class AccountBalanceResponse extends GdcResponse {
    public static class BalanceFields {
        public Money AvailableBalance;
    }

    public BalanceFields Balance;
}
