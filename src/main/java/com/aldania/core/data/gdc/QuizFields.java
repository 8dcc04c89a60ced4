/*
 * Quiz as held by RegistrationSubmitResponse: the quiz and its session map.
 */
package com.aldania.core.data.gdc;

public class QuizFields {
    public OOWQuizFields OOWQuiz;
    public OOWSessionFields Session;
}
