/*
 * Card deposit request with an amount, a stored-card id or full card details, a security code, and
 * save and agreement flags.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class DepositExternalFundingRequest {
    public String AccountID;
    public Money Amount;
    public String CardID;
    public ExternalCardInfoFields CardInfo;
    public String SecurityCode;
    public boolean SaveCard;
    public boolean UserAgreement;
}
