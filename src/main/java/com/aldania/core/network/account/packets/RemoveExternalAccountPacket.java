/*
 * Unlinks an outside bank account from an account. Both ids go into a JSON body built in the
 * constructor, and the reply is parsed as a generic GdcResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Removes a linked outside bank account.
 */
public class RemoveExternalAccountPacket extends GdcPacket
{
    public RemoveExternalAccountPacket(SessionManager session, String accountId, String externalAccountId)
    {
        super(session);
        setRequestString(mGson.toJson(new Request(accountId, externalAccountId)));
        m_uri = "Account/BankTransfer/ExternalAccount/Remove";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }

    public static class Request
    {
        public String AccountId;
        /**
         * The key is spelled ExternalAccountID with a capital D, unlike AccountId. Under Gson's
         * default naming that exact spelling is sent, so renaming the field changes the key.
         */
        public String ExternalAccountID;

        public Request(String accountId, String externalAccountId)
        {
            AccountId = accountId;
            ExternalAccountID = externalAccountId;
        }
    }
}
