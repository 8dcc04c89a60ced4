/*
 * Request body naming an account and an external account, with two deposit amounts as Money.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class VerifyExternalAccountRequest {
    public String AccountID;
    public String ExternalAccountID;
    public Money Deposit1;
    public Money Deposit2;
}
