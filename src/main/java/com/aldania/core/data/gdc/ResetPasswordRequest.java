/*
 * Password reset request with the user ID, a phone number and a Last4 value.
 */
package com.aldania.core.data.gdc;

public class ResetPasswordRequest {
    public String UserID;
    public String PhoneNumber;
    public String Last4;
}
