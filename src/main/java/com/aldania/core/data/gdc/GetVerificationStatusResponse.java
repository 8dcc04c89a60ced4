/*
 * Response reporting separately whether the email code and the phone code were verified.
 */
package com.aldania.core.data.gdc;

public class GetVerificationStatusResponse extends GdcResponse {
    public boolean IsEmailCodeVerified;
    public boolean IsPhoneCodeVerified;
}
