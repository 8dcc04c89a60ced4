/*
 * Card registration request: name, email, cell phone, SMS opt-in, risk override and device
 * fingerprint.
 */
package com.aldania.core.data.gateway;

public class RegisterCardRequest {
    public String firstname;
    public String lastname;
    public String email;
    public String cellphone;
    public boolean smsoptin;
    public String riskoverride;
    public String devicefingerprint;
}
