/*
 * Searches payees by a text term with a GET request. The term is form-encoded into the query, and
 * an optional search type and result limit are added. setResponse keeps the parsed PayeeResponse
 * for getPayeeResponse, which returns null until a reply arrives.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PayeeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

import java.net.URLEncoder;

public class SearchPayeePacket extends GdcPacket {

    String mUri = null;
    PayeeResponse mResponse = null;
    
    public SearchPayeePacket( SessionManager sessionmgr,
            String searchTerm,
            String searchSubType,
            int maxCount) {
        
        super(sessionmgr);
        // searchTerm is required, because URLEncoder rejects null. It is form-encoded, so "coffee
        // shop" becomes coffee+shop. The single-argument encode uses the platform default charset.
        mUri = "Payment/Payee/Search?searchTerm=" + URLEncoder.encode(searchTerm);

        if (searchSubType != null && searchSubType.length() > 0) {
            // The search type is appended without encoding.
            mUri += "&searchType=" + searchSubType;
        }

        // A maxCount of zero or less leaves the limit to the server.
        if (maxCount > 0) {
            mUri += "&maxCount=" + maxCount;
        }
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, PayeeResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    public PayeeResponse getPayeeResponse() {
        return mResponse;
    }

    @Override
    public String getUri() {
        return mUri;
    }
}
