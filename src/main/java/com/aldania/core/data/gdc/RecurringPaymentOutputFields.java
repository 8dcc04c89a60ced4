/*
 * Result of a recurring payment: the payment ID, the next payment date and the result info.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class RecurringPaymentOutputFields {
    public String PaymentID;
    public Date AdjectedNextPaymentDate;
    public ResultInfoFields ResultInfo;
}
