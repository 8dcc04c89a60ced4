/*
 * One quiz answer pairing a questionid with the picked choiceid.
 */
package com.aldania.core.data.gateway;

public class OowQuizAnswer {
    public String questionid;
    public String choiceid;

    public OowQuizAnswer(String questionid, String choiceid) {
        this.questionid = questionid;
        this.choiceid = choiceid;
    }
}
