/*
 * Request wrapper that holds one PaymentRequestFields record in its single field.
 */
package com.aldania.core.data.gdc;

public class PaymentRequest {
    public PaymentRequestFields PaymmentRequest;
}
