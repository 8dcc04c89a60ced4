/*
 * Account number, routing number and account type, all three held as strings.
 */
package com.aldania.core.data.gdc;

public class AchInformationFields {
    public String AccountNumber;
    public String AbaRoutingNumber;
    public String AccountType;
}
