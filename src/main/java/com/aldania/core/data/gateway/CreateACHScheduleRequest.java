/*
 * Request to create a transfer schedule; amount is plain text here, not Money.
 */
package com.aldania.core.data.gateway;

/**
 * Dates are written as MM-dd-yyyy HH:mm:ss.
 */
public class CreateACHScheduleRequest {
    public String accountreferenceid;
    public String amount;
    /**
     * An int code, unlike the string frequencytype in schedule replies.
     */
    public int frequencytype;
    public String startdate;
    public String enddate;
    public String verificationid;
    public String memo;
}
