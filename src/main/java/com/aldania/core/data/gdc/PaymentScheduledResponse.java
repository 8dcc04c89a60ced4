/*
 * Reply listing scheduled payments as a GDArray of PaymentFields.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class PaymentScheduledResponse extends GdcResponse {
    public GDArray<PaymentFields> ScheduledPayments;
}
