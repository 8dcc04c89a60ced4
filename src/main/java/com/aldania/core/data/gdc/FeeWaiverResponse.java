/*
 * Reply listing fee-waiver criteria and whether the fee is currently waived.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class FeeWaiverResponse extends GdcResponse {
    public ArrayList<FeeWaiver> FeeWaivers;
    public boolean IsFeeWaived;
}
