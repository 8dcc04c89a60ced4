/*
 * Response reporting whether the email code was verified, plus the fields inherited from
 * GdcResponse.
 */
package com.aldania.core.data.gdc;

public class VerifyEmailResponse extends GdcResponse {
    public boolean IsEmailCodeVerified;
}
