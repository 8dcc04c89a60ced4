/*
 * Posts an election result and workflow to a gateway endpoint. The reply is turned into a
 * GdcGatewayResponse through the gateway base class's helper. The body is fixed when the packet is
 * built.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ECASignElectionDetailsRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ECASignElectionDetailsPostPacket extends GatewayBasePacket{
    public ECASignElectionDetailsPostPacket(SessionManager sessionManager, String electionResult, String workflow) {
        super(sessionManager);
        ECASignElectionDetailsRequest mRequest = new ECASignElectionDetailsRequest();
        mRequest.ElectionResult = electionResult;
        mRequest.Workflow = workflow;
        // The path is set on the inherited m_uri field; this class does not override getUri.
        m_uri = "account/v2/account/election/details";
        String requestString = mGson.toJson(mRequest);
        setRequestString(requestString);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        // Goes through createGdcGatewayResponse rather than calling Gson directly, and keeps no
        // parsed copy in a field.
        setGdcResponse(this.createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }
}
