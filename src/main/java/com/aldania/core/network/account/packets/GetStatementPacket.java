/*
 * Downloads one account statement as a file. The constructor fixes the request URI, the content
 * type and the local file name, and the getResponseFilePath override reports that name.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

import java.util.Locale;

public final class GetStatementPacket extends GdcPacket
{
    private final String mUri;
    private final String mContentType;
    private final String mFilePath;

    public GetStatementPacket(SessionManager session, String accountToken, String statementId, String contentType, String fileNamePrefix) {
        super(session);
        // A null or empty content type falls back to "pdf". With prefix "p", statement "7" and no
        // type, the file is "p-StatementPDF-7.pdf" and the query ends with "ContentType=pdf".
        if (LptUtil.isNullOrEmpty(contentType))
            contentType = "pdf";
        mFilePath = String.format(Locale.US, "%s-StatementPDF-%s.%s", fileNamePrefix, statementId, contentType);
        mContentType = contentType;
        mUri = String.format(Locale.US, "Account/Statement/%s?StatementID=%s&ContentType=%s", accountToken, statementId, contentType);
    }

    @Override
    public String getUri() {
        return mUri;
    }

    public String getContentType() {
        return mContentType;
    }

    @Override
    public String getResponseFilePath() {
        return mFilePath;
    }
}
