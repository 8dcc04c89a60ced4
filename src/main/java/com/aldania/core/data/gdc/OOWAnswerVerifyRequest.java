/*
 * Request body pairing the quiz answers with the quiz ID and the OOWSessionFields session map.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class OOWAnswerVerifyRequest {
    public final ArrayList<QuizAnswerFields> Answers;
    public final String QuizId;
    public final OOWSessionFields Session;

    /**
     * All three references are stored as passed; none is copied.
     */
    public OOWAnswerVerifyRequest(ArrayList<QuizAnswerFields> answers, String quizId, OOWSessionFields session) {
        this.Answers = answers;
        this.QuizId = quizId;
        this.Session = session;
    }
}
