/*
 * Mutable summary of one card: its account, card, product and skin IDs, status, nickname, product
 * name, billing cycle start and end as strings, activation date and last four digits.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class CardSummaryFields {


    public String AccountID;
    public String CardID;
    public String ProductID;
    public String WebSkinID;

    public String Status;

    public int AvailableBalance;
    public String NickName;
    public String ProductName;
    public String BillingCycleStart;
    public String BillingCycleEnd;
    public Date ActiviationDate;
    public String LastFourDigits;
}
