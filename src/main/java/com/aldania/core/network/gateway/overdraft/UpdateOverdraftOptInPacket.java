/*
 * Sends an overdraft opt-in update as an HTTP POST whose body is the UpdateOptInRequest serialized
 * to JSON in the constructor; the reply is parsed into a plain GdcGatewayResponse, stored for
 * getGdcGatewayResponse and passed to setGdcResponse.
 */
package com.aldania.core.network.gateway.overdraft;

import com.aldania.core.data.gateway.UpdateOptInRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class UpdateOverdraftOptInPacket extends GatewayBasePacket
{
    private GdcGatewayResponse mGdcGatewayResponse;

    public UpdateOverdraftOptInPacket(final UpdateOptInRequest request) {
        super(SessionManager.instance);
        // The body is fixed here, so changes made to the request object after construction are not
        // sent.
        setRequestString(mGson.toJson(request));
        m_uri = "account/v2/overdraft/optin";
    }

    /**
     * Get http method for this packet (GET, POST, PUT)
     *
     * @return http method of this packet
     */
    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);

        mGdcGatewayResponse = createGdcGatewayResponse(response, GdcGatewayResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    public GdcGatewayResponse getGdcGatewayResponse() {
        return mGdcGatewayResponse;
    }
}
