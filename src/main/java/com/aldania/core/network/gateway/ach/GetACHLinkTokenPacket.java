/*
 * Posts a GetACHLinkTokenRequest built with no arguments to the ACH create-link-token path. The
 * parsed GetACHLinkTokenResponse is kept in its own field for the getter and is also handed to
 * setGdcResponse.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.GetACHLinkTokenRequest;
import com.aldania.core.data.gateway.GetACHLinkTokenResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetACHLinkTokenPacket extends GatewayBasePacket {
    private GetACHLinkTokenResponse mGetACHLinkTokenResponse;

    public GetACHLinkTokenPacket() {
        super(SessionManager.instance);
        m_uri = "moneymovement/v1/ach/createlinktoken";

        GetACHLinkTokenRequest request = new GetACHLinkTokenRequest();
        String requestString = mGson.toJson(request);
        setRequestString(requestString);
    }

    @Override
    public synchronized int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public synchronized void setResponse(String responseString) {
        super.setResponse(responseString);
        // The field is assigned before setGdcResponse is called, so the getter and the base class
        // end up holding the same object.
        mGetACHLinkTokenResponse = createGdcGatewayResponse(responseString, GetACHLinkTokenResponse.class);
        setGdcResponse(mGetACHLinkTokenResponse);
    }

    /**
     * Returns whatever the last setResponse parsed, or null before any response has arrived.
     */
    public GetACHLinkTokenResponse getGetACHLinkTokenResponse()
    {
        return mGetACHLinkTokenResponse;
    }
}
