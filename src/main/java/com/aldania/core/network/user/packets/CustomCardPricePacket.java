/*
 * A GdcGetPacket that fetches the fee for one account as a MonthFeeResponse. It holds a shared
 * response cache.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;

public class CustomCardPricePacket extends GdcGetPacket
{
    /**
     * One static cache with the default SHORT period is shared by all instances. It is built and
     * registered when this class is first initialized.
     */
    public static final GdcResponseCache<MonthFeeResponse> cache = new GdcResponseCache<MonthFeeResponse>();

    public CustomCardPricePacket(SessionManager sessionManager, String accountID)
    {
        super(sessionManager, MonthFeeResponse.class);
        m_uri = "Account/Fee/" + accountID + "?FeatureID=101";
    }
}
