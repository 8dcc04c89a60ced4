/*
 * Creates a recurring ACH pull schedule from a caller-built request and parses the reply into an
 * ACHScheduleResponse.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHScheduleResponse;
import com.aldania.core.data.gateway.CreateACHScheduleRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Schedules recurring ACH pull transfers.
 */
public class CreateACHSchedulePacket extends GatewayBasePacket
{
    public CreateACHSchedulePacket(CreateACHScheduleRequest request)
    {
        super(SessionManager.instance);
        // The request is serialised once, here. It must be complete before construction, and later
        // edits to it are not sent.
        setRequestString(mGson.toJson(request));
        m_uri = "moneymovement/v1/ach/schedule";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, ACHScheduleResponse.class));
    }
}
