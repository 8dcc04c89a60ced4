/*
 * Issues a GET for the pending-P2P summary with no request body and decodes the reply as
 * GetAllPendingP2PSummaryResponse.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.GetAllPendingP2PSummaryResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class GetAllPendingP2PSummaryPacket extends GdcPacket
{
    private GetAllPendingP2PSummaryResponse mResponse;

    public GetAllPendingP2PSummaryPacket(SessionManager sessionManager)
    {
        super(sessionManager);
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        // Parsing happens after the base class has taken the raw JSON. The typed object is kept
        // for getAllPendingP2PSummaryResponse and also given to setGdcResponse.
        mResponse = mGson.fromJson(json, GetAllPendingP2PSummaryResponse.class);
        setGdcResponse(mResponse);
    }

    public GetAllPendingP2PSummaryResponse getAllPendingP2PSummaryResponse()
    {
        return mResponse;
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_GET;
    }

    @Override
    public String getUri()
    {
        return "payment/GetAllPendingP2PSummary";
    }
}
