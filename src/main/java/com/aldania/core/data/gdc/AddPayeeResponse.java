/*
 * Reply returning the stored payee as PayeeFields2 along with the usual status codes.
 */
package com.aldania.core.data.gdc;

public class AddPayeeResponse extends GdcResponse {
    public PayeeFields2 PayeeResult;
}
