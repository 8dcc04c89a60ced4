/*
 * Registration reply with a client token, a profile key and a QuizFields quiz.
 */
package com.aldania.core.data.gdc;

public class RegistrationSubmitResponse extends GdcResponse {
    public String ClientToken;
    public String ConsumerProfileKey;
    public QuizFields Quiz;
}
