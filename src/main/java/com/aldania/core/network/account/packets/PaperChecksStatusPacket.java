/*
 * Asks the server whether the user has paper checks. It also exposes a shared cache that reduces
 * each parsed reply to a Boolean.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.PaperChecksStatusResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

/**
 * Asks whether the user has paper checks; the server answers with success when there are some.
 */
public final class PaperChecksStatusPacket extends GdcGetPacket
{
    /**
     * Static, so one cache serves every instance of this packet. GdcCache.LONG is handed to the
     * cache's constructor.
     */
    public static final GdcCache<Boolean, PaperChecksStatusResponse> cache =
        new GdcCache<Boolean, PaperChecksStatusResponse>(GdcCache.LONG)
        {
            @Override
            public Boolean extract(PaperChecksStatusResponse response)
            {
                // True only when the reply has a Response part whose Code is 0. A missing Response
                // yields false instead of throwing a NullPointerException.
                return response.Response != null && response.Response.Code == 0;
            }
        };

    public PaperChecksStatusPacket(SessionManager session)
    {
        super(session, PaperChecksStatusResponse.class);
        m_uri = "Payment/WrittenCheck/Status";
    }
}
