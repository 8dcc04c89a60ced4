/*
 * Request body pairing a transaction id with the user action taken on it; the constructor sets
 * both public fields directly.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.enums.MrdcUserActionType;

public class UpdateMRDCRequest {
    public String transactionid;
    public MrdcUserActionType useraction;

    public UpdateMRDCRequest(String transactionid, MrdcUserActionType useraction) {
        this.transactionid = transactionid;
        this.useraction = useraction;
    }
}
