/*
 * Describes a GET request to the MRDC eligibility endpoint; when the reply arrives, setResponse
 * parses it into a typed eligibility response that callers read through getGdcGatewayResponse.
 */
package com.aldania.core.network.gateway.mrdc;

import com.aldania.core.data.gateway.GetMrdcEligibilityResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetMrdcEligibilityPacket extends GatewayBasePacket
{
    private GetMrdcEligibilityResponse mGdcGatewayResponse;

    public GetMrdcEligibilityPacket()
    {
        super(SessionManager.instance);
        this.m_uri = "moneymovement/v1/mrdc/eligibility";
    }

    @Override
    public int getHttpMethod()
    {
        return HTTP_GET;
    }

    @Override
    public void setResponse(final String response)
    {
        super.setResponse(response);
        mGdcGatewayResponse = createGdcGatewayResponse(response, GetMrdcEligibilityResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    public GetMrdcEligibilityResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }
}
