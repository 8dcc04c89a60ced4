/*
 * Request body whose only field is a reason code, set by the constructor.
 */
package com.aldania.core.data.gateway;

public class UpdateOptOutRequest {
    public String reasoncode;

    public UpdateOptOutRequest(String reasoncode) {
        this.reasoncode = reasoncode;
    }
}
