/*
 * Request body with an e-mail and a phone, each paired with its code.
 */
package com.aldania.core.data.gdc;

public class VerificationCodeCheckRequest {
    public String Email;
    public String EmailCode;
    public String Phone;
    public String PhoneCode;
}
