/*
 * Fetches the limits for one external account and keeps a static map of caches keyed by
 * externalAccountId. cache creates a cache the first time an id is requested and returns the same
 * one afterwards, and its extract picks AccountLimits from a Response. removeAll expires every
 * cache and empties the map, so the next cache call builds a fresh one.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.AccountLimits;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the transfer limits of one linked outside bank account. Each outside account has its own
 * cache of limits.
 */
public final class GetExternalAccountLimitsPacket extends GdcGetPacket
{
    private static final Map<String, GdcCache<AccountLimits, Response>> caches = new HashMap<>();

    /**
     * Both this and removeAll synchronize on the class, so the lookup and insert can't interleave
     * with clearing.
     */
    public static synchronized GdcCache<AccountLimits, Response> cache(String externalAccountId)
    {
        GdcCache<AccountLimits, Response> cache = caches.get(externalAccountId);
        if (cache == null)
        {
            cache = new GdcCache<AccountLimits, Response>()
            {
                @Override
                public AccountLimits extract(Response response)
                {
                    return response.AccountLimits;
                }
            };
            caches.put(externalAccountId, cache);
        }
        return cache;
    }

    /**
     * Expires and forgets the limits of every outside account.
     */
    public static synchronized void removeAll()
    {
        for (GdcCache<AccountLimits, Response> cache : caches.values())
        {
            cache.expire();
        }
        caches.clear();
    }

    public GetExternalAccountLimitsPacket(SessionManager session, String accountId, String externalAccountId)
    {
        super(session, Response.class);
        // Both ids go into the path and query exactly as given, and a null id appears as the text
        // null.
        m_uri = "Account/BankTransfer/ExternalAccount/Limits/" + accountId + "?ExternalAccountID=" + externalAccountId;
    }

    public static class Response extends GdcResponse
    {
        public AccountLimits AccountLimits;
    }
}
