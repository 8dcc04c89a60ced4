/*
 * Sends a POST to the claim-all-pending-P2P-transfer endpoint with no request body set in this
 * class, then decodes the reply as ClaimAllPendingP2PTransferResponse.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.ClaimAllPendingP2PTransferResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class ClaimAllPendingP2PTransferPacket extends GdcPacket
{
    private ClaimAllPendingP2PTransferResponse mResponse;

    public ClaimAllPendingP2PTransferPacket(SessionManager sessionManager)
    {
        super(sessionManager);
    }

    @Override
    public void setResponse(String json)
    {
        // The base class gets the raw JSON first. The typed result is then kept for the getter and
        // passed to setGdcResponse.
        super.setResponse(json);
        mResponse = mGson.fromJson(json, ClaimAllPendingP2PTransferResponse.class);
        setGdcResponse(mResponse);
    }

    public ClaimAllPendingP2PTransferResponse getClaimAllPendingP2PTransferResponse()
    {
        return mResponse;
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_POST;
    }

    @Override
    public String getUri()
    {
        return "payment/ClaimAllPendingP2PTransfer";
    }

}
