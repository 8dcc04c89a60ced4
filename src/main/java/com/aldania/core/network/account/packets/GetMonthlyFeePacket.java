/*
 * Requests the monthly fee for an account token through the GET base class. It keeps a static
 * response cache created with the argument 0.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;

import java.util.Locale;

public final class GetMonthlyFeePacket extends GdcGetPacket
{
    public static final GdcResponseCache<MonthFeeResponse>
            cache = new GdcResponseCache<>(0);

    public GetMonthlyFeePacket(SessionManager session, String accountToken) {
        super(session, MonthFeeResponse.class);
        // Locale.US keeps the formatting the same whatever the device locale is.
        m_uri = String.format(Locale.US, "Account/Fee/%s", accountToken);
    }
}
