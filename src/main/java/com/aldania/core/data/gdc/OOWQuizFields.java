package com.aldania.core.data.gdc;

import java.util.ArrayList;

/**
 * An identity ("out of wallet") quiz.
 */
public class OOWQuizFields {
    public String Id;
    public ArrayList<OOWQuestionsFields> OOWQuestions;
}
