/*
 * Reply carrying payments as a GDArray of PaymentFields.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class PaymentHistoryResponse extends GdcResponse {
    public GDArray<PaymentFields> Payments;
}
