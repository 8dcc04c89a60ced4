/*
 * Validates a card number and CVV through the gateway. Both values are encrypted into a Request
 * and POSTed to v2/rest/Card/ValidateCard. The reply is normalized, its PIN is decrypted, and its
 * registration flag is copied into the shared registration data manager.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.ValidateCardInfoResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class ValidateCardInfoPacket extends GatewayBasePacket {

    public static class Request {
        public String EncryptedPAN;
        public String EncryptedCVV;
    }

    private ValidateCardInfoResponse mResponse;

    public ValidateCardInfoPacket(SessionManager sessionManager, String cardNum, String cvv) {
        super(sessionManager);
        Request request = new ValidateCardInfoPacket.Request();
        // Setting this field makes the base header builder send the access token instead of
        // falling back to the session token.
        mAuthorizationHeader = "Bearer " + mSessionManager.accessToken;
        request.EncryptedPAN = encryptFieldValue(cardNum);
        request.EncryptedCVV = encryptFieldValue(cvv);

        m_uri = "v2/rest/Card/ValidateCard";

        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        mResponse = createGdcGatewayResponse(responseString, ValidateCardInfoResponse.class);
        // The PIN is decrypted only when the response, a non-empty PinNumber and a Header are all
        // present, because the header's MessageID is passed into the decryption.
        if (LptUtil.isNotNull(mResponse) && !LptUtil.isNullOrEmpty(mResponse.PinNumber) && mResponse.Header != null){
            mResponse.PinNumber = decryptFieldValue(mResponse.PinNumber, mResponse.Header.MessageID);
        }

        CoreServices.instance.registrationDataManager.registrationStarted = mResponse.ShowRegNotification;
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    public ValidateCardInfoResponse getResponse() {
        return mResponse;
    }
}
