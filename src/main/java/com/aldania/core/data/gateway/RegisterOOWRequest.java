/*
 * Request returning answers to an OowQuiz, named by quizid, with registration and device context.
 */
package com.aldania.core.data.gateway;

import java.util.ArrayList;

public class RegisterOOWRequest {
    public String quizid;
    public ArrayList<OowQuizAnswer> quizanswers;
    public String registrationtoken;
    public String devicefingerprint;
    public String riskoverride;
}
