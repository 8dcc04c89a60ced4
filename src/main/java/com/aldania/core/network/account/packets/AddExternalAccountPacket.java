/*
 * Sends a POST that adds an external bank account, then reads the added account back from the
 * reply. The constructor edits the caller's request in place before serializing it. setResponse
 * then reverses the account-number transform on the reply, using the header's MessageID.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.ExternalAccountResponse;
import com.aldania.core.data.gdc.HeaderFields;
import com.aldania.core.data.gdc.enums.AddExternalAccountRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class AddExternalAccountPacket extends GdcPacket {
    ExternalAccountResponse mResponse = null;

    public AddExternalAccountPacket(SessionManager sessionManager, AddExternalAccountRequest addExternalAccountRequest){
        super(sessionManager);
        // Overwrites the caller's field, so after construction the request object holds the
        // encryptFieldValue result instead of the number it was given.
        addExternalAccountRequest.AccountNumber = encryptFieldValue(addExternalAccountRequest.AccountNumber);
        // The routing number is only stripped of formatting; it is not passed through
        // encryptFieldValue.
        addExternalAccountRequest.RoutingNumber = LptUtil.stripFormatting(addExternalAccountRequest.RoutingNumber);
        String requestString = mGson.toJson(addExternalAccountRequest, AddExternalAccountRequest.class);
        setRequestString(requestString);
        m_uri = "Account/BankTransfer/ExternalAccount/Add";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, ExternalAccountResponse.class);
        // Decryption runs only on a successful reply that has both account information and a
        // header. Otherwise the account number stays as received.
        if (LptUtil.isSuccess(mResponse)) {
            ExternalAccount account = mResponse.ExternalAccountInformation;
            if (account != null) {
                HeaderFields header = mResponse.Header;
                if (header != null) {
                    account.AccountNumber = decryptFieldValue(account.AccountNumber, header.MessageID);
                }
            }
        }
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    /**
     * Returns null until setResponse has run.
     */
    public ExternalAccountResponse getResponse(){
        return mResponse;
    }
}
