/*
 * Request body carrying a single user ID that is fixed at construction.
 */
package com.aldania.core.data.gdc;

public class PasswordVerificationCodeRequest {
    public final String UserID;

    public PasswordVerificationCodeRequest(String userID) {
        this.UserID = userID;
    }
}
