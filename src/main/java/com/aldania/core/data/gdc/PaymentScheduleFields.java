/*
 * Schedule of a payment: its start date, its frequency and whether it is indefinite.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.PaymentFrequency;

import java.util.Date;

public class PaymentScheduleFields {
    public Date StartPaymentDate;
    public PaymentFrequency PaymentFrequency;
    public boolean IsIndefinite;
}
