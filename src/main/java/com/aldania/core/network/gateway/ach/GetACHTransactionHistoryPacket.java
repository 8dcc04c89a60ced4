/*
 * Posts an empty JSON object to the ACH transfer history path and post-processes the reply. The
 * creationdate string of each transfer is parsed into mCreationDateTime, and only AchPull
 * transfers are kept. The kept list is sorted by ACHTransfer's natural order and replaces
 * transfers. The response's hascompletedtransfer flag is copied into a static field.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHTransfer;
import com.aldania.core.data.gateway.GetACHTransactionHistoryResponse;
import com.aldania.core.data.gdc.enums.ACHTransferTypeEnum;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import logging.AppLogger;

public class GetACHTransactionHistoryPacket extends GatewayBasePacket {
    public GetACHTransactionHistoryPacket() {
        super(SessionManager.instance);

        // The body is an empty JSON object, so no filter or paging values are sent.
        String requestString = "{}";
        setRequestString(requestString);
        m_uri = "moneymovement/v1/ach/transfer/history";
    }
    /**
     * This field is static, so it is shared by every instance. It holds the value from the most
     * recent response that had a non-null transfers list, and it is not reset when a later
     * response lacks one.
     */
    public static boolean hascompletedtransfer =false;
    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        GetACHTransactionHistoryResponse getACHTransactionHistoryResponse = createGdcGatewayResponse(responseString, GetACHTransactionHistoryResponse.class);

        // keep only ACH pull transfers and sort them
        if (getACHTransactionHistoryResponse != null && getACHTransactionHistoryResponse.transfers!=null) {
            ArrayList<ACHTransfer> achPullTransfers = new ArrayList<ACHTransfer>();
            hascompletedtransfer = getACHTransactionHistoryResponse.hascompletedtransfer;
            for (ACHTransfer achTransfer : getACHTransactionHistoryResponse.transfers) {
                String createDateTimeString = achTransfer.creationdate;
                String dateFormat;
                Long  PostedDate = LptUtil.cachedValue;
                SimpleDateFormat parser;
                Date parsedDate;
                try{
                    // The pattern has no zone or fraction, so the text is read in the device's
                    // default time zone. Because parse may stop before the end of the text,
                    // trailing characters after the seconds are tolerated. A null or malformed
                    // string ends up in the catch.
                    dateFormat = "yyyy-MM-dd'T'HH:mm:ss";
                    parser = new SimpleDateFormat(dateFormat, Locale.US);
                    parsedDate = parser.parse(createDateTimeString);
                } catch (Exception e) {
                    AppLogger.logError(e.getMessage());
                    // A failed parse keeps the transfer in the loop with a null mCreationDateTime
                    // instead of skipping it.
                    parsedDate = null;
                }

                achTransfer.mCreationDateTime = parsedDate;
                if (achTransfer.transfertype == ACHTransferTypeEnum.AchPull) {
                    achPullTransfers.add(achTransfer);
                }
            }
            // The filtered list replaces the original, so every other transfer type is dropped.
            // Sorting after the assignment still affects the stored response because it is the
            // same list object.
            getACHTransactionHistoryResponse.transfers = achPullTransfers;
            Collections.sort(achPullTransfers);
        }


        // This line is also reached when the response or its transfers is null, and then passes
        // that value through unchanged.
        setGdcResponse(getACHTransactionHistoryResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }
}
