/*
 * Request body carrying a single SSN string.
 */
package com.aldania.core.data.gdc;

public class UsernameRecoveryRequest {
    public String SSN;
}
