/*
 * Holds one schedule identifier string, assigned by the constructor, as request data.
 */
package com.aldania.core.data.gateway;

public class ACHPullDeleteScheduledTransferRequest {
    public String achscheduleid;

    public ACHPullDeleteScheduledTransferRequest(String achscheduleid) {
        this.achscheduleid = achscheduleid;
    }
}
