/*
 * Account id, CVV, card expiry and ATM PIN sent together to activate a card.
 */
package com.aldania.core.data.gdc;

public class CardActivateRequest {
    public String AccountID;
    public String CVV;
    public String CardExpiration;
    public String ATMPin;
}
