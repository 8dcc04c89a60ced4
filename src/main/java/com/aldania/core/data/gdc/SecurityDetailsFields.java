/*
 * One security question ID and its answer, as listed in RegistrationSubmitRequest.SecurityDetails.
 */
package com.aldania.core.data.gdc;

public class SecurityDetailsFields {
    public int QuestionID;
    public String Answer;
}
