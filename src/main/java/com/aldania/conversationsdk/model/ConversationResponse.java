/*
 * Holds a status code, SUCCESS or FAILED, and an error code that stays 0 when the one-argument
 * constructor is used.
 */
package com.aldania.conversationsdk.model;

public class ConversationResponse
{
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    private int responseStatus;
    private int errorCode;

    public ConversationResponse(int responseStatus)
    {
        this.responseStatus = responseStatus;
    }

    public ConversationResponse(int responseStatus, int errorCode)
    {
        this.responseStatus = responseStatus;
        this.errorCode = errorCode;
    }

    /**
     * Any status other than SUCCESS, FAILED or an unknown value alike, reads as unsuccessful.
     */
    public Boolean getResponseIsSuccessful() { return responseStatus == SUCCESS ? true : false; }

    public int getErrorCode() { return errorCode; }
}
