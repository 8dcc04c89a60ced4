/*
 * Describes a version 3 GET for an account's pending transactions, with the reply decoded as
 * AccountTransactionResponse through the GdcGetPacket base. The static cache is shared by every
 * instance and reduces a stored response to its Transactions array.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.AccountTransactionResponse;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

import logging.AppLogger;

public final class PendingTransactionsPacket extends GdcGetPacket {
    public static final GdcCache<GDArray<TransactionFields>, AccountTransactionResponse> cache = new GdcCache<GDArray<TransactionFields>, AccountTransactionResponse>() {
        @Override
        public GDArray<TransactionFields> extract(AccountTransactionResponse response) {
            return response.Transactions;
        }
    };

    public PendingTransactionsPacket(SessionManager sessionManager, String accountId) {
        super(sessionManager, AccountTransactionResponse.class);
        // A null or empty id is only logged and the URI is still built, so a null id ends the path
        // with the text null.
        if (LptUtil.isNullOrEmpty(accountId)) {
            AppLogger.logError("accountId is null");
        }
        m_uri = "Account/Transactions/Pending/" + accountId;
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }
}
