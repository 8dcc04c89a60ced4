/*
 * Builds a request to the W-9 eligibility endpoint on the shared session and turns the JSON reply
 * into a GetW9EligibilityResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GetW9EligibilityResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Asks whether the user may sign a W-9 form in the app.
 */
public class GetW9EligibilityPacket extends GatewayBasePacket
{
    public GetW9EligibilityPacket()
    {
        super(SessionManager.instance);
        m_uri = "account/v2/w9/eligibility";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        // Runs after the superclass has been given the raw text, then parses that same string with
        // plain mGson.fromJson.
        setGdcResponse(mGson.fromJson(response, GetW9EligibilityResponse.class));
    }
}
