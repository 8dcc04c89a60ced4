/*
 * Describes a GET that searches one account's transactions for a term, with the reply decoded as
 * TransactionSearchResponse. The static cache is shared by all instances and reduces a stored
 * response to its Transactions array.
 */
package com.aldania.core.network.account.packets;

import android.net.Uri;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.TransactionSearchResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

public final class TransactionSearchPacket extends GdcGetPacket {
    public static final GdcCache<GDArray<TransactionFields>, TransactionSearchResponse> cache = new GdcCache<GDArray<TransactionFields>, TransactionSearchResponse>() {
        @Override
        public GDArray<TransactionFields> extract(TransactionSearchResponse request) {
            return request.Transactions;
        }
    };

    public TransactionSearchPacket(SessionManager ctx, String accountKey, String searchTerm) {
        super(ctx, TransactionSearchResponse.class);
        // Only the term is percent-encoded, so "coffee shop" becomes Term=coffee%20shop, while the
        // account key is appended exactly as given.
        m_uri = "Account/Transactions/Search/" + accountKey + "?Term=" + Uri.encode(searchTerm);
    }
}
