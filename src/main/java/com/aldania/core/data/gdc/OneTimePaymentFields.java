/*
 * Details of a one-time payment: a memo and the payment date.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class OneTimePaymentFields {
    public String Memo;
    public Date PaymentDate;
}
