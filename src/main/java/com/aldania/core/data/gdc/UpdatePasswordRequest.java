/*
 * Request body with a user ID and the new password.
 */
package com.aldania.core.data.gdc;

public class UpdatePasswordRequest {
    public String UserID;
    public String NewPassword;
}
