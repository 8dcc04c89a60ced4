package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * initiateachtransferstatus "0" means the schedule was created.
 */
public class ACHScheduleResponse extends GdcGatewayResponse {
    public String initiateachtransferstatus;
    public String reauthenticationpublickey;
}
