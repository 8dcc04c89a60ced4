/*
 * Posts a decision on a check hold for one transaction and keeps the parsed
 * CheckHoldUpdateResponse. The request body is built once in the constructor. The reply is stored
 * both in mResponse and as the packet's Gdc response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.CheckHoldUpdateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class CheckHoldUpdatePacket extends GdcPacket {
    private final String mUri = "Account/Funding/CheckAccept/Update";
    private CheckHoldUpdateResponse mResponse;

    /**
     * Gson reads private fields by reflection, so these field names become the JSON keys
     * TransactionReferenceID and OptOutDecision.
     */
    public static class CheckHoldUpdateRequest {
        private String TransactionReferenceID;
        private int OptOutDecision;

        public CheckHoldUpdateRequest(String transactionRefId, int optOutDecision) {
            TransactionReferenceID = transactionRefId;
            OptOutDecision = optOutDecision;
        }
    }

    /**
     * The decision is sent as the given int, with no range check here.
     */
    public CheckHoldUpdatePacket(SessionManager sessionManager, String transactionRefId, int optOutDecision) {
        super(sessionManager);
        CheckHoldUpdatePacket.CheckHoldUpdateRequest mRequest = new CheckHoldUpdateRequest(transactionRefId, optOutDecision);
        String requestString = mGson.toJson(mRequest);
        setRequestString(requestString);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {return mUri;}

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, CheckHoldUpdateResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * Returns null until setResponse has run.
     */
    public CheckHoldUpdateResponse getCheckHoldUpdateResponse() { return mResponse;}
}
