/*
 * Builds an account summary GET URI from the account number, summary type and refresh flag, and
 * decodes the reply as AccountSummaryResponse. It is fixed as a version-3 packet.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.AccountSummaryResponse;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class GetSummaryPacket extends GdcPacket
{
    final SummaryType mSummaryType;
    final String mUri;

    AccountSummaryResponse mResponse = null;
    public GetSummaryPacket(SessionManager sessionManager, String accountNumber, SummaryType type, boolean forceRefresh)
    {
        super(sessionManager);
        mSummaryType = type;
        StringBuilder builder = new StringBuilder();
        builder.append("Account/Summary/");
        // A null or blank account number is sent as "0". For example, "12345" with forceRefresh
        // gives "Account/Summary/12345?SummaryType=<type.value>&RefreshBalance=true", while a
        // blank number without refresh gives "Account/Summary/0?SummaryType=<type.value>".
        if(LptUtil.isNullOrBlank(accountNumber))
            builder.append("0");
        else
            builder.append(accountNumber);
        // type is dereferenced here, so it must be non-null.
        builder.append("?SummaryType=" + type.value);
        if (forceRefresh)
            builder.append("&RefreshBalance=true");
        mUri = builder.toString();
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        mResponse = mGson.fromJson(json, AccountSummaryResponse.class);
        setGdcResponse(mResponse);
    }

    public AccountSummaryResponse getAccountSummaryResponse()
    {
        return mResponse;
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public String getUri()
    {
        return mUri;
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }
}
