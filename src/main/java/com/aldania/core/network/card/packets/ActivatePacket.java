/*
 * Builds a POST to Card/Activate: the constructor encrypts the request's sensitive fields and
 * serializes the request with Gson. setResponse later parses the reply into a
 * CardActivateResponse, which getCardActivateResponse returns and which is also handed to the base
 * packet.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.CardActivateRequest;
import com.aldania.core.data.gdc.CardActivateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class ActivatePacket extends GdcPacket {
    String mUri = "Card/Activate";

    private CardActivateResponse mResponse;

    public ActivatePacket(SessionManager sessionManager, CardActivateRequest request) {
        super(sessionManager);
        // Encryption happens in place on the caller's request object, so after construction its
        // CVV, expiration and PIN hold encrypted values. It must run before toJson, or the plain
        // values would be sent.
        request.CVV = encryptFieldValue(request.CVV);
        request.CardExpiration = encryptFieldValue(request.CardExpiration);
        request.ATMPin = encryptFieldValue(request.ATMPin);

        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        mResponse = mGson.fromJson(responseString, CardActivateResponse.class);
        setGdcResponse(mResponse);
    }

    public CardActivateResponse getCardActivateResponse() {
        return mResponse;
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return mUri;
    }
}
