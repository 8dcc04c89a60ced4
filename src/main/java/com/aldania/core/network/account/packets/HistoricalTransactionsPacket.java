/*
 * Builds a request for up to 50 or 100 transactions of any status that end at a given date, with
 * the date sent as UTC in ISO 8601 form. A static response cache is kept for callers, and
 * getFetchCount reports the count that was chosen.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.AccountTransactionResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import logging.AppLogger;

/**
 * Fetches historical transactions up to the given end date.
 */
public final class HistoricalTransactionsPacket extends GdcGetPacket
{
    public static final GdcResponseCache<AccountTransactionResponse> _cache = new GdcResponseCache<>();
    private final int mFetchCount;
    public HistoricalTransactionsPacket(SessionManager session, String accountToken, Date endDate, boolean isLargeFetch) {
        super(session, AccountTransactionResponse.class);

        LptUtil.checkNotNull(endDate, "endDate is null");
        // These two checks only log an error. Construction continues and builds the URI in either
        // case.
        if (LptUtil.isNullOrEmpty(accountToken))
            AppLogger.logError("accountId is null");
        if (endDate.compareTo(new Date()) > 0)
            AppLogger.logError("endData is before today");

        // The literal 'Z' matches the time zone set on the next line, so the formatted time is
        // UTC. Without setTimeZone, the device's zone would be used while the text still ends in
        // Z.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));
        String iso8601EndDate = simpleDateFormat.format(endDate);
        // A large fetch asks for 100 records and any other fetch asks for 50. The same value goes
        // into the query and is kept for getFetchCount.
        if (isLargeFetch)
            mFetchCount = 100;
        else
            mFetchCount = 50;
        m_uri = "Account/Transactions/Historic/";
        // For token "T1" and a large fetch this gives
        // "Account/Transactions/Historic/T1?endDate=<formatted date>&count=100&status=All".
        m_uri = new StringBuilder(m_uri)
                                .append(accountToken)
                                .append("?endDate=")
                                .append(iso8601EndDate)
                                .append("&count=")
                                .append(mFetchCount)
                                .append("&status=All")
                                .toString();
    }
    public int getFetchCount() {
        return mFetchCount;
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }
}
