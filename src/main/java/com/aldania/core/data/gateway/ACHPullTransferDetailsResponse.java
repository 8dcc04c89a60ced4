/*
 * Transfer details reply: an int delivery timeframe and the start date as text.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * startdate comes as yyyy-MM-dd.
 */
public class ACHPullTransferDetailsResponse extends GdcGatewayResponse {
    public int deliverytimeframe;
    public String startdate;
}
