/*
 * Requests overdraft eligibility with an HTTP GET and, once the raw reply arrives through
 * setResponse, parses it into a GetOverdraftEligibilityResponse that is both kept in a field and
 * handed to the base packet through setGdcResponse.
 */
package com.aldania.core.network.gateway.overdraft;

import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetOverdraftEligibilityPacket extends GatewayBasePacket
{
    /**
     * Stays null until setResponse has run, so getGdcGatewayResponse returns null before a reply
     * has been received.
     */
    private GetOverdraftEligibilityResponse mGdcGatewayResponse;

    public GetOverdraftEligibilityPacket() {
        super(SessionManager.instance);
        m_uri = "account/v2/overdraft/eligibility";
    }

    /**
     * Get http method for this packet (GET, POST, PUT)
     *
     * @return http method of this packet
     */
    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);

        mGdcGatewayResponse = createGdcGatewayResponse(response, GetOverdraftEligibilityResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    public GetOverdraftEligibilityResponse getGdcGatewayResponse() {
        return mGdcGatewayResponse;
    }
}
