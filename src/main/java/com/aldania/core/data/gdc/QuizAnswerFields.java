/*
 * Immutable pair of a choice ID and its question ID, as listed in OOWAnswerVerifyRequest.Answers.
 */
package com.aldania.core.data.gdc;

public class QuizAnswerFields {
    public final String ChoiceId;
    public final String QuestionId;

    /**
     * The argument order is choice ID first, then question ID.
     */
    public QuizAnswerFields(String choiceId, String questionId) {
        this.ChoiceId = choiceId;
        this.QuestionId = questionId;
    }
}
