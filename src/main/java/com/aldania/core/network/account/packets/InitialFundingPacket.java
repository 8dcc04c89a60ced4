/*
 * Requests the initial funding options of one account, whose id is appended to the path, and
 * parses the JSON reply into an InitialFundingResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.InitialFundingResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Reads the initial funding options of the account.
 */
public class InitialFundingPacket extends GdcPacket
{
    public InitialFundingPacket(SessionManager session, String accountId)
    {
        super(session);
        // The id is appended as is, with no escaping.
        m_uri = "Account/Funding/Initial/" + accountId;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, InitialFundingResponse.class));
    }
}
