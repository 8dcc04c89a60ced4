/*
 * Lists the dependent accounts linked to the family account of the shared session. No body is
 * sent, and createGdcGatewayResponse wraps the reply into a LinkedDependentAccountsResponse.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gateway.LinkedDependentAccountsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Lists the dependent accounts linked to the family account.
 */
public class GetLinkedDependentAccountsPacket extends GatewayBasePacket
{
    public GetLinkedDependentAccountsPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/familyaccount/dependents";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, LinkedDependentAccountsResponse.class));
    }
}
