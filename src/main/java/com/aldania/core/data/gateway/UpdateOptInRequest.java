/*
 * Request body carrying an opt-in status and a reason code; the boxed Boolean status can also be
 * null.
 */
package com.aldania.core.data.gateway;

public class UpdateOptInRequest {
    public Boolean optinstatus;
    public String reasoncode;

    public UpdateOptInRequest(Boolean optinstatus, String reasoncode) {
        this.optinstatus = optinstatus;
        this.reasoncode = reasoncode;
    }
}
