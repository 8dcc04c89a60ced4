package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class GetACHLinkTokenResponse extends GdcGatewayResponse {
    /** Token that opens the bank-link page. */
    public String linktoken;
}
