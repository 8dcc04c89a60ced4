/*
 * Sends a GET to the ACH eligibility path without setting a request body. The reply is parsed into
 * a GetAchEligibilityResponse, kept for getGdcGatewayResponse and also passed to setGdcResponse.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.GetAchEligibilityResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetAchEligibilityPacket extends GatewayBasePacket {
    public GetAchEligibilityPacket() {
        super(SessionManager.instance);
        m_uri = "moneymovement/v1/ach/eligibility";
    }

    private GetAchEligibilityResponse mGdcGatewayResponse;

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        mGdcGatewayResponse = createGdcGatewayResponse(responseString, GetAchEligibilityResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    /**
     * Null before setResponse runs.
     */
    public GetAchEligibilityResponse getGdcGatewayResponse() {
        return mGdcGatewayResponse;
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }
}
