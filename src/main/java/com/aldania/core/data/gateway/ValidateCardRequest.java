/*
 * Card details sent for validation; expiry month and year are held as strings.
 */
package com.aldania.core.data.gateway;

public class ValidateCardRequest {
    public String cardnumber;
    public String cvv;
    public String expirationmonth;
    public String expirationyear;
}
