/*
 * Fetches form documents for one year with a GET that carries the year as a query parameter; the
 * parsed GetFormsDetailResponse is registered with the base packet and also kept for callers of
 * getGdcGatewayResponse.
 */
package com.aldania.core.network.gateway.forms;

import android.support.v4.media.StringConcat;

import com.aldania.core.data.gateway.GetFormsDetailResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetFormsDetailPacket extends GatewayBasePacket
{
    private GetFormsDetailResponse mGdcGatewayResponse;

    public GetFormsDetailPacket(String year)
    {
        super(SessionManager.instance);
        // The year string is placed after year= as given, with no encoding done here.
        m_uri = StringConcat.concat("account/v2/document/getdocument?year=", year);
    }

    @Override
    public void setResponse(String strResponse)
    {
        super.setResponse(strResponse);
        mGdcGatewayResponse = createGdcGatewayResponse(strResponse, GetFormsDetailResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    /**
     * Returns null until setResponse has run.
     */
    public GetFormsDetailResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_GET;
    }
}
