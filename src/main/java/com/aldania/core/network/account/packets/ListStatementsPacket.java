/*
 * Requests one page of an account's monthly statements and parses the reply into a
 * ListStatementsResponse. The paging values travel as query parameters on the path.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ListStatementsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Lists the monthly statements of the account, from startIndex, at most max of them.
 */
public class ListStatementsPacket extends GdcPacket
{
    public ListStatementsPacket(SessionManager session, String accountId, int startIndex, int max)
    {
        super(session);
        // For example, accountId "A1", startIndex 0 and max 12 give
        // "Account/Statement/List/A1?startIndex=0&max=12".
        m_uri = "Account/Statement/List/" + accountId + "?startIndex=" + startIndex + "&max=" + max;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, ListStatementsResponse.class));
    }
}
