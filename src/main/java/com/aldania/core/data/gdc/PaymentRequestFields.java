/*
 * Mutable payment request holding payee, transaction and payment IDs, a memo, a double amount, a
 * scheduled date, last transaction details, a reminder flag, an expected photo count and a repeat
 * setting.
 */
package com.aldania.core.data.gdc;

public class PaymentRequestFields
{
    public String PayeeID;
    public String TransactionID;
    public String Memo;
    public double Amount;
    public ScheduledDateFields ScheduledDate;
    public String LastTransactionDate;
    public int LastTransactionStatus;
    public String PaymentID;
    public boolean SendReminders;
    public int TotalExpectedPhotoUploads;

    public String RepeatPayment;

}
