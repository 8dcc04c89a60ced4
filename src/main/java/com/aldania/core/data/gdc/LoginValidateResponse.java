/*
 * Login validation reply that adds a count of security answer attempts left.
 */
package com.aldania.core.data.gdc;

public class LoginValidateResponse extends LoginBaseResponse {
    public int AvailableSecurityAnswerAttempts;
}
