/*
 * Request body pairing an int question ID with an answer.
 */
package com.aldania.core.data.gdc;

public class SecurityAnswerValidationRequest {
    public int QuestionID;
    public String Answer;
}
