/*
 * Response that adds a single code string to the fields inherited from GdcResponse.
 */
package com.aldania.core.data.gdc;

public class PasswordVerificationCodeResponse extends GdcResponse
{
    public String Code;
}
