/*
 * Response holding one OOWSessionFields value in a package-private field.
 */
package com.aldania.core.data.gdc;

public class SecurityAnswerValidationResponse extends GdcResponse {
    OOWSessionFields OOWSession;
}
