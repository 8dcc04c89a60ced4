/*
 * Login reply that extends LoginBaseResponse with masked e-mail and phone, security challenge
 * entries, an AuthenticationLevel value kept in the lowercase field authenticationlevel, and an
 * int DerivedFlow.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.extension.GDArray;

/**
 * Passed to the verify-mobile dialog as a Serializable.
 */
public class LoginResponse extends LoginBaseResponse {
    public String MaskedEmail;
    public String MaskedPhone;
    public GDArray<SecurityChallengeFields> SecurityQuestions;
    public AuthenticationLevel authenticationlevel;
    public int DerivedFlow;
}
