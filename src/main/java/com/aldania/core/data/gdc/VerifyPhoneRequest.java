/*
 * Request submitting a phone code with a URL token and a code-generation flag.
 */
package com.aldania.core.data.gdc;

public class VerifyPhoneRequest
{
    public String Code;
    public String UrlToken;
    public boolean DontGenerateVerificationCodes;
}
