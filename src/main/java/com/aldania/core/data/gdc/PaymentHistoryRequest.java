/*
 * History query with a start date, a day span, a payment cap and a paging token.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class PaymentHistoryRequest {
    public Date StartDate;
    public int NumOfDays;
    public int MaxNumberOfPayments;
    public String PagingToken;
}
