/*
 * Lists the scheduled ACH pull transfers with a body-less request on the shared session. The reply
 * is parsed into a GetACHTransactionSchedulesResponse through createGdcGatewayResponse.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.GetACHTransactionSchedulesResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Lists the scheduled ACH pull transfers.
 */
public class GetACHPullScheduledPacket extends GatewayBasePacket
{
    public GetACHPullScheduledPacket()
    {
        super(SessionManager.instance);
        m_uri = "moneymovement/v1/ach/schedules";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GetACHTransactionSchedulesResponse.class));
    }
}
