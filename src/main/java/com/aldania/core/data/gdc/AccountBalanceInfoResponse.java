/*
 * Reply holding balances as AccountFields.AccountBalanceFields beside the GdcResponse status
 * codes.
 */
package com.aldania.core.data.gdc;

public class AccountBalanceInfoResponse extends GdcResponse {
    public AccountFields.AccountBalanceFields Balances;
}
