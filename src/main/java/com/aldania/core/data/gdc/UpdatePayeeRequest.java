package com.aldania.core.data.gdc;

/**
 * The same body as AddPayeeRequest, built around the payee.
 */
public class UpdatePayeeRequest extends AddPayeeRequest {
    public UpdatePayeeRequest(PayeeFields2 payee) {
        this.PayeeInfo = payee;
    }
}
