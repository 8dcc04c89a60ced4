/*
 * Sends a pre-authorization request for a written check as an HTTP POST whose body is the caller's
 * request serialized with Gson. The parsed reply is kept in mResponse for getResponse and also
 * stored as the packet's response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.PaperCheckPreApproveRequest;
import com.aldania.core.data.gdc.PaperCheckPreApproveResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class PaperCheckPreApprovePacket extends GdcPacket
{
    private PaperCheckPreApproveResponse mResponse;
    public PaperCheckPreApprovePacket(SessionManager session, PaperCheckPreApproveRequest request) {
        super(session);
        m_uri = "Payment/WrittenCheck/PreAuthorize" ;
        // The body is serialized when the packet is built, so later changes to the request object
        // do not reach it.
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        mResponse = mGson.fromJson(responseString, PaperCheckPreApproveResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    public PaperCheckPreApproveResponse getResponse() {
        return mResponse;
    }

}
