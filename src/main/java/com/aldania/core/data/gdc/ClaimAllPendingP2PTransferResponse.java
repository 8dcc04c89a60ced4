/*
 * Reply giving the total Money claimed when all pending transfers are claimed.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class ClaimAllPendingP2PTransferResponse extends GdcResponse {
    public Money ClaimedTotalAmount;
}
