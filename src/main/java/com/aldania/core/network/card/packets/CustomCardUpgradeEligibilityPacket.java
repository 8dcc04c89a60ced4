/*
 * Asks whether the card can be upgraded to a custom design, and reads the answer from a generic
 * GdcResponse rather than a specific type.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Asks whether the card may be upgraded to a custom design.
 */
public class CustomCardUpgradeEligibilityPacket extends GdcPacket
{
    public CustomCardUpgradeEligibilityPacket(SessionManager session)
    {
        super(session);
        // No body is set, so the request consists of the path alone.
        m_uri = "Card/CustomCard/UpgradeEligibility";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }
}
