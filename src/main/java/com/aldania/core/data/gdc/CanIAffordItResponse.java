package com.aldania.core.data.gdc;

public class CanIAffordItResponse extends GdcResponse {
    /** FortuneTellerResultType value: 0 encourage, 1 permit, 2 warn, 3 discourage. */
    public int Result;
    public String Message;
}
