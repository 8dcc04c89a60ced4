/*
 * A recurring payment's memo, its next adjusted date and its schedule.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class RecurringPaymentFields {
    public String Memo;
    public Date NextAdjustedDate;
    public PaymentScheduleFields PaymentSchedule;
}
