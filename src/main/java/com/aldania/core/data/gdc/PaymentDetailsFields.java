/*
 * Holds one one-time payment block and a list of recurring payment blocks.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class PaymentDetailsFields {
    public OneTimePaymentFields OneTimePayment;
    public ArrayList<RecurringPaymentFields> RecurringPayment;
}
