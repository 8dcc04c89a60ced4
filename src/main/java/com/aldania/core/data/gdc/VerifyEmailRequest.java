/*
 * Request submitting an email code with its address, a URL token and a code-generation flag.
 */
package com.aldania.core.data.gdc;

public class VerifyEmailRequest {
    public String Code;
    public String Email;
    public String UrlToken;
    public boolean DontGenerateVerificationCodes;
}
