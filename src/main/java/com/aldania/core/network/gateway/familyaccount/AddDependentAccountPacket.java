/*
 * Opens a dependent account under the family account from a caller-built request, and parses the
 * result into an AddDependentAccountResponse.
 */
package com.aldania.core.network.gateway.familyaccount;

import com.aldania.core.data.gateway.AddDependentAccountRequest;
import com.aldania.core.data.gateway.AddDependentAccountResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Opens a dependent account under the family account.
 */
public class AddDependentAccountPacket extends GatewayBasePacket
{
    public AddDependentAccountPacket(AddDependentAccountRequest request)
    {
        super(SessionManager.instance);
        // The request is serialised once, here. It must be complete before construction, and later
        // edits to it are not sent.
        setRequestString(mGson.toJson(request));
        m_uri = "account/v2/familyaccount/dependent";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, AddDependentAccountResponse.class));
    }
}
