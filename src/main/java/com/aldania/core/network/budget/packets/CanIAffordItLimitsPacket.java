/*
 * Describes a GET for an account's CanIAffordIt limits, decoded as CanIAffordItLimitsResponse,
 * with one static response cache shared by every instance.
 */
package com.aldania.core.network.budget.packets;

import com.aldania.core.data.gdc.CanIAffordItLimitsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;

import java.util.Locale;

public class CanIAffordItLimitsPacket extends GdcGetPacket {
    public static final GdcResponseCache<CanIAffordItLimitsResponse> cache = new GdcResponseCache<>(0);

    public CanIAffordItLimitsPacket(SessionManager ctx, String accountId) {
        super(ctx, CanIAffordItLimitsResponse.class);
        // Because of %s, a null id is written into the path as null.
        m_uri = String.format(Locale.US, "Budget/%s/CanIAffordIt/Limits", accountId);
    }
}
