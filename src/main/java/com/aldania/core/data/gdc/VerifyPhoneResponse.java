/*
 * Response reporting whether the phone code was verified, plus the fields inherited from
 * GdcResponse.
 */
package com.aldania.core.data.gdc;

public class VerifyPhoneResponse extends GdcResponse {
    public boolean IsPhoneCodeVerified;
}
