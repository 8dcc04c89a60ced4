/*
 * Builds a POST to the ACH transfer cancel path whose JSON body holds a single
 * transactionreferenceid. The reply is parsed into a plain GdcGatewayResponse, with no typed
 * fields beyond it.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class CancelACHTransferPacket extends GatewayBasePacket {
    public CancelACHTransferPacket(String transactionReferenceId) {
        super(SessionManager.instance);
        Request gatewayRequest = new Request(transactionReferenceId);
        String requestString = mGson.toJson(gatewayRequest);
        setRequestString(requestString);
        m_uri = "moneymovement/v1/ach/transfer/cancel";
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        GdcGatewayResponse response = createGdcGatewayResponse(responseString, GdcGatewayResponse.class);
        setGdcResponse(response);
    }

    /**
     * The field name is what Gson uses as the key when serializing this object, so renaming
     * transactionreferenceid would change the request body.
     */
    public static class Request {
        String transactionreferenceid;

        public Request(String transactionreferenceid) {
            this.transactionreferenceid = transactionreferenceid;
        }
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }
}
