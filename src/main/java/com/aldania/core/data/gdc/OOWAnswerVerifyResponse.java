package com.aldania.core.data.gdc;

public class OOWAnswerVerifyResponse extends GdcResponse {
    /** A follow-up quiz; its JSON also reads as a QuizFields. */
    public static class BonusQuizFields {
        public OOWQuizFields BonusQuiz;
        public OOWSessionFields Session;
    }

    public BonusQuizFields BonusQuiz;
    public String ClientToken;
    public String ConsumerProfileKey;
}
