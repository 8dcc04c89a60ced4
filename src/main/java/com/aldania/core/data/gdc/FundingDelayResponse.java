/*
 * Reply giving a partner description and a funding delay measured in minutes.
 */
package com.aldania.core.data.gdc;

public class FundingDelayResponse extends GdcResponse {
    public String PartnerDescription;
    public int FundingDelayInMinutes;
}
