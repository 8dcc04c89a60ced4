/*
 * Reply counting the pending transfers and giving their total amount as Money.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class GetAllPendingP2PSummaryResponse extends GdcResponse {
    public int PendingP2PCount;
    public Money PendingTotalAmount;
}
