/*
 * Sets a card's ATM PIN by POSTing to Card/ATMPin/Set. The constructor fills a private request
 * object from the account id, card id and PIN, encrypting only the PIN, and the reply is parsed as
 * a generic GdcResponse.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SetATMPinPacket extends GdcPacket {
    String mUri = "Card/ATMPin/Set";

    private GdcResponse mResponse;

    /**
     * Gson uses these field names as the JSON keys, so renaming them changes what the server
     * receives. The private constructor keeps creation of this object inside the enclosing class.
     */
    public static class ATMPinSetRequest {
        String AccountID;
        String CardID;
        String ATMPin;

        private ATMPinSetRequest() {}
    }

    public SetATMPinPacket(SessionManager sessionManager, String accountId, String cardId, String pin) {
        super(sessionManager);

        ATMPinSetRequest req = new ATMPinSetRequest();

        req.AccountID = accountId;
        req.CardID = cardId;
        req.ATMPin = encryptFieldValue(pin);

        setRequestString(mGson.toJson(req));
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        mResponse = mGson.fromJson(responseString, GdcResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public GdcResponse getGdcResponse() {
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
