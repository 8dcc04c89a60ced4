/*
 * Holds one account reference identifier string, assigned by the constructor, as request data.
 */
package com.aldania.core.data.gateway;

public class ACHPullUpdateStatusRequest {
    public String accountreferenceid;

    public ACHPullUpdateStatusRequest(String accountreferenceid) {
        this.accountreferenceid = accountreferenceid;
    }
}
