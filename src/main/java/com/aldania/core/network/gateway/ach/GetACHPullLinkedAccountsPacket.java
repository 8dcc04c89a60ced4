/*
 * Issues a GET to the ACH linked-accounts path without setting a request body. The reply is parsed
 * into an ACHPullLinkedAccountsResponse, which is cached for getGdcGatewayResponse and also passed
 * to setGdcResponse.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetACHPullLinkedAccountsPacket extends GatewayBasePacket {
    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    private ACHPullLinkedAccountsResponse mGdcGatewayResponse;

    public GetACHPullLinkedAccountsPacket() {
        super(SessionManager.instance);
        m_uri = "moneymovement/v1/ach/linked-accounts";
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        mGdcGatewayResponse = createGdcGatewayResponse(responseString, ACHPullLinkedAccountsResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    /**
     * Null until setResponse has run, and also when parsing gives null.
     */
    public ACHPullLinkedAccountsResponse getGdcGatewayResponse() {
        return mGdcGatewayResponse;
    }
}
