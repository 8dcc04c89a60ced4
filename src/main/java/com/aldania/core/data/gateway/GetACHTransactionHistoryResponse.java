/*
 * Transfer history reply: ACHTransfer rows plus whether any transfer has completed.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import java.util.ArrayList;

public class GetACHTransactionHistoryResponse extends GdcGatewayResponse {
    /**
     * Collections.sort on this list orders it newest first through ACHTransfer.compareTo.
     */
    public ArrayList<ACHTransfer> transfers;
    public boolean hascompletedtransfer;
}
