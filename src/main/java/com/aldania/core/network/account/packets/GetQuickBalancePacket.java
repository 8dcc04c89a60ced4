package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.AccountBalanceResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;

/**
 * Reads the balance shown on the login screen before sign-in, for a device that is remembered.
 */
public final class GetQuickBalancePacket extends GdcGetPacket
{
    public GetQuickBalancePacket(SessionManager session, String accountId)
    {
        super(session, AccountBalanceResponse.class);
        m_uri = "Account/QuickBalance/" + accountId;
    }

    @Override
    public boolean isVersion3Packet()
    {
        return true;
    }

    @Override
    public boolean isUserMethodPacket()
    {
        return false;
    }
}
