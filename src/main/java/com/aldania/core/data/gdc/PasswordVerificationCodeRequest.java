package com.aldania.core.data.gdc;

/** The password to check before a protected change; the session tells the server whose it is. */
public class PasswordVerificationCodeRequest {
    public final String Password;

    public PasswordVerificationCodeRequest(String password) {
        this.Password = password;
    }
}
