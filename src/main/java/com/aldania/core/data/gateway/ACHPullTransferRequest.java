/*
 * Request body for one pull transfer: the amount, the linked account's reference id and an
 * optional verification id.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;

public class ACHPullTransferRequest {
    public Money amount;
    public String accountreferenceid;
    public String verificationid;

    /**
     * Leaves verificationid null.
     */
    public ACHPullTransferRequest(Money amount, String accountreferenceid) {
        this.amount = amount;
        this.accountreferenceid = accountreferenceid;
    }

    /**
     * Runs the two-argument constructor first, then sets the verification id on top of it.
     */
    public ACHPullTransferRequest(Money amount, String accountreferenceid, String verificationid) {
        this(amount, accountreferenceid);
        this.verificationid = verificationid;
    }
}
