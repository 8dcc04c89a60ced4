package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.AnalyticsPropertyResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Direct Deposit Event Check Data Push Packet
 */
public class DDEventCheckDataPushPacket extends GatewayBasePacket {
    /**
     * @param sessionManager The session manager from the current running context.
     */
    public DDEventCheckDataPushPacket(SessionManager sessionManager) {
        // No request body is set; only the URI is set.
        super(sessionManager);

        m_uri = "auth/v1/profile/category/validate";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        // The gateway helper parses the body into AnalyticsPropertyResponse before it becomes the
        // packet's result.
        setGdcResponse(createGdcGatewayResponse(response, AnalyticsPropertyResponse.class));
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }
}
