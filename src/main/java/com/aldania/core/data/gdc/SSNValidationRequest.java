/*
 * Request body carrying a single Last4Ssn string.
 */
package com.aldania.core.data.gdc;

public class SSNValidationRequest {
    public String Last4Ssn;
}
