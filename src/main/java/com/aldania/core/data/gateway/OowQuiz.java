/*
 * A quiz: an id and questions, each with its id, text and choices.
 */
package com.aldania.core.data.gateway;

import java.util.ArrayList;

public class OowQuiz {
    public String quizid;
    public ArrayList<OowQuestion> oowquestions;

    public static class OowQuestion {
        public String questionid;
        public String text;
        public ArrayList<OowChoice> oowchoices;
    }

    /**
     * choiceid matches the field of the same name in OowQuizAnswer.
     */
    public static class OowChoice {
        public String choiceid;
        public String text;
    }
}
