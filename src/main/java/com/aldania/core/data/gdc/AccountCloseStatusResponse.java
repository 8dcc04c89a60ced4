package com.aldania.core.data.gdc;

/**
 * accountclosurestatus: 1 spend down, 2 account closed, 3 refund check.
 */
public class AccountCloseStatusResponse extends GdcGatewayResponse {
    public int accountclosurestatus;
}
