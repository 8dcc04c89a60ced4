/*
 * Response that returns a payment request ID along with the fields inherited from GdcResponse.
 */
package com.aldania.core.data.gdc;

public class PaymentRequestResponse extends GdcResponse {
    public String PaymentRequestID;
}
