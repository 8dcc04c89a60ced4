/*
 * Request to send an MFA code, naming a request type code and a guid.
 */
package com.aldania.core.data.gateway;

public class AccountSendMFACodeRequest {
    public int requesttype;
    public String guid;

    public AccountSendMFACodeRequest(int requesttype, String guid) {
        this.requesttype = requesttype;
        this.guid = guid;
    }
}
