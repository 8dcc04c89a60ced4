/*
 * Reply listing ACHTransfer records, each with its direction, amount, date and status.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class GetTransfersResponse extends GdcResponse {
    public ArrayList<ACHTransfer> Transfers;
}
