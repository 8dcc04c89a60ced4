/*
 * Pairs a security question text with its numeric id in final fields; copy() and the copy
 * constructor build a new instance from the two getters.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

/**
 * Immutable Security Question and Id pair
 */
public final class SecurityQuestionFields implements Copyable<SecurityQuestionFields> {

    private final String Question;
    private final int QuestionID;

    public SecurityQuestionFields(String question, int questionID) {
        super();
        Question = question;
        QuestionID = questionID;
    }
    
    /**
     * Goes through the main constructor with the source's getter values.
     */
    public SecurityQuestionFields(SecurityQuestionFields copy) {
    	this(copy.Question(), copy.QuestionID());
    }

    @Override
    public SecurityQuestionFields copy() {
        return new SecurityQuestionFields(this);
    }

    /**
	 * @return the question
	 */
	public String Question() {
		return Question;
	}

	/**
	 * @return the questionID
	 */
	public int QuestionID() {
		return QuestionID;
	}

}
