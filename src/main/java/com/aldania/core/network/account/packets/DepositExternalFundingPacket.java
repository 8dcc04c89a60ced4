/*
 * Posts a card funding deposit. The constructor rewrites the sensitive fields of the caller's
 * request in place, passing each through encryptFieldValue, then serializes the request once as
 * the body. The reply is parsed into a DepositExternalFundingResponse, kept in mResponse and set
 * as the packet's Gdc response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.DepositExternalFundingRequest;
import com.aldania.core.data.gdc.DepositExternalFundingResponse;
import com.aldania.core.data.gdc.ExternalCardInfoFields;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

/**
 * Class to manage DepositExternalFundingPacket
 *
 */
public final class DepositExternalFundingPacket extends GdcPacket {
    private final String mUri;
    DepositExternalFundingResponse mResponse = null;

    /**
     *
     * Constructor to build a instances of DepositExternalFundingPacket
     *
     * @param sessionManager A SessionManager instance
     * @param depositExternalFundingRequest A DepositExternalFundingRequest instance
     *
     */
    public DepositExternalFundingPacket(SessionManager sessionManager, DepositExternalFundingRequest depositExternalFundingRequest){
        super(sessionManager);
        mUri = "Account/Funding/CreditCard/Deposit";

        // The card block is optional. When CardInfo is null, none of its fields are touched and
        // only the top-level security code may be transformed.
        ExternalCardInfoFields cardInfo = depositExternalFundingRequest.CardInfo;
        if (cardInfo != null){
            // Formatting is stripped first, so encryptFieldValue receives the PAN without its
            // formatting characters.
            cardInfo.EncryptedPan = encryptFieldValue(LptUtil.stripFormatting(cardInfo.EncryptedPan));
            cardInfo.FullName = encryptFieldValue(cardInfo.FullName);
            cardInfo.ExpirationMonth = encryptFieldValue(cardInfo.ExpirationMonth);
            cardInfo.ExpirationYear = encryptFieldValue(cardInfo.ExpirationYear);
            cardInfo.SecurityCode = encryptFieldValue(cardInfo.SecurityCode);
            // The email is trimmed first. A null email is passed on as null rather than having
            // trim called on it.
            cardInfo.ConfirmationEmailAddress = encryptFieldValue(cardInfo.ConfirmationEmailAddress != null ? cardInfo.ConfirmationEmailAddress.trim() : null);
        }

        // Unlike the card fields, the top-level security code is transformed only when it is
        // present.
        if(depositExternalFundingRequest.SecurityCode != null){
            depositExternalFundingRequest.SecurityCode = encryptFieldValue(depositExternalFundingRequest.SecurityCode);
        }

        // Because the request was edited in place, building a second packet from the same request
        // object would apply encryptFieldValue to these fields a second time.
        String requestString = mGson.toJson(depositExternalFundingRequest);
        setRequestString(requestString);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, DepositExternalFundingResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     *
     * Returns the DepositExternalFundingResponse instance after an API call is made
     *
     * @return a DepositExternalFundingResponse instance
     */
    public DepositExternalFundingResponse getDepositExternalFundingResponse(){
        return mResponse;
    }

}
