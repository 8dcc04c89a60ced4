/*
 * Fetches ACH pull transfer details and, on each reply, keeps the delivery timeframe in a static
 * field shared by every instance before handing the parsed reply on through setGdcResponse.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHPullTransferDetailsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public final class GetACHPullTransferDetailsPacket extends GatewayBasePacket
{
    /**
     * Business days a pull transfer takes to arrive, from the last details reply; 3 until one comes.
     */
    public static int deliveryTimeFrame = 3;

    public GetACHPullTransferDetailsPacket(SessionManager sessionManager)
    {
        super(sessionManager);
        m_uri = "moneymovement/v1/ach/transfer/details";
    }

    @Override
    public synchronized final void setResponse(String jsonResponse)
    {
        super.setResponse(jsonResponse);
        ACHPullTransferDetailsResponse details = createGdcGatewayResponse(jsonResponse, ACHPullTransferDetailsResponse.class);
        // A non-zero code or a timeframe of 0 or less keeps the previous value: after a reply of
        // 5, a later reply of 0 leaves it at 5.
        if (details.Response.Code == 0 && details.deliverytimeframe > 0)
        {
            deliveryTimeFrame = details.deliverytimeframe;
        }
        setGdcResponse(details);
    }
}
