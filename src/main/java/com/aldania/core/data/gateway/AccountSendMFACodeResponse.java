package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * trackingid is sent back with the code to verify it.
 */
public class AccountSendMFACodeResponse extends GdcGatewayResponse {
    public String trackingid;
}
