/*
 * Payment to schedule. It names the payee through PayeeID and through a typed reference ID with
 * first and last names, and it adds the amount, memo, note and a PaymentScheduleFields schedule.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;

/**
 * A payment to schedule (bill pay or person to person).
 */
public class ScheduledPaymentFields {
    public String TransactionID;
    public String ModelID;
    public String PayeeID;
    public PayeeReferenceType PayeeReferenceIDType;
    public String PayeeReferenceID;
    public String PayeeFirstName;
    public String PayeeLastName;
    public Money Amount;
    public String Memo;
    public String Note;
    public PaymentScheduleFields PaymentSchedule;
}
