/*
 * Lists ACH transfers between an account and one external account, and keeps a separate static
 * cache per token. Each cache extracts the transfer list from a cached response. The caches live
 * in a static map created on first use: cache(token) adds an entry the first time, and removeCache
 * expires it and drops it.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ACHTransfer;
import com.aldania.core.data.gdc.GetTransfersResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.ArrayList;
import java.util.HashMap;

public class GetTransfersPacket extends GdcGetPacket
{
    /**
     * Repeated calls with the same token return the same cache instance. For example, calling
     * cache("A") twice yields one object, and a new one is created only on the first call after
     * removeCache("A").
     */
    public static GdcCache<ArrayList<ACHTransfer>, GetTransfersResponse> cache(String token)
    {
        if (_caches == null)
            _caches = new HashMap<>();
        if (_caches.containsKey(token))
            return _caches.get(token);
        GdcCache<ArrayList<ACHTransfer>, GetTransfersResponse> cached =
            new GdcCache<ArrayList<ACHTransfer>, GetTransfersResponse>() {
                @Override
                public ArrayList<ACHTransfer> extract(GetTransfersResponse cachedValue) {
                    return cachedValue.Transfers;
                }
            };
        _caches.put(token, cached);
        _caches.put(token, cached);
        return cached;
    }

    private static HashMap<String, GdcCache<ArrayList<ACHTransfer>, GetTransfersResponse>> _caches;

    public static void removeCache(String token)
    {
        if (_caches != null && _caches.containsKey(token))
        {
            // expire() is called on the old instance before the map forgets it, because callers
            // may still hold a reference to it.
            _caches.get(token).expire();
            _caches.remove(token);
        }
    }

    public GetTransfersPacket(SessionManager session, String accountToken, String externalToken) {
        super(session, GetTransfersResponse.class);
        m_uri = "Account/BankTransfer/ExternalAccount/Transfer/List/" + accountToken + "?ExternalAccountID=" + externalToken;
    }
}
