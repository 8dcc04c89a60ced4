/*
 * Wraps an account id and an ACHTransfer in a Request, serializes it with Gson at construction,
 * and parses the reply into an AddACHTransferResponse in setResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ACHTransfer;
import com.aldania.core.data.gdc.AddACHTransferResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Creates a transfer between the account and a linked outside bank account.
 */
public class CreateACHTransferPacket extends GdcPacket
{
    public CreateACHTransferPacket(SessionManager session, String accountId, ACHTransfer transfer)
    {
        super(session);
        setRequestString(mGson.toJson(new Request(accountId, transfer)));
        m_uri = "Account/BankTransfer/ExternalAccount/Transfer/Add";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, AddACHTransferResponse.class));
    }

    /**
     * With Gson's default naming, the field names AccountId and Transfer are the JSON keys, so
     * renaming them changes the request body.
     */
    public static class Request
    {
        public String AccountId;
        public ACHTransfer Transfer;

        public Request(String accountId, ACHTransfer transfer)
        {
            AccountId = accountId;
            Transfer = transfer;
        }
    }
}
