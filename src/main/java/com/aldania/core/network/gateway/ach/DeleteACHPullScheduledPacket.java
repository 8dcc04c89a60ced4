/*
 * Deletes one scheduled ACH pull transfer, identified by its schedule id. It uses the session
 * passed in rather than the shared instance.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHPullDeleteScheduledTransferRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Deletes a scheduled ACH pull transfer.
 */
public class DeleteACHPullScheduledPacket extends GatewayBasePacket
{
    public DeleteACHPullScheduledPacket(SessionManager session, String scheduleId)
    {
        super(session);
        // The id is wrapped in an ACHPullDeleteScheduledTransferRequest and serialised here, so
        // the caller supplies only the id and never builds the body.
        setRequestString(mGson.toJson(new ACHPullDeleteScheduledTransferRequest(scheduleId)));
        m_uri = "moneymovement/v1/ach/schedule/delete";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
