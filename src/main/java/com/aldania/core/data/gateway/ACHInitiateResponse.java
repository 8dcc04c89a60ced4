package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * initiateachtransferstatus "0" means the transfer went through.
 */
public class ACHInitiateResponse extends GdcGatewayResponse {
    public String initiateachtransferstatus;
    public String reauthenticationpublickey;
}
