/*
 * Sends an enrollment request that carries only the account id, serialized through the nested
 * Request class, and parses the reply as a plain GdcResponse with no extra fields.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Enrolls the account in transfers to and from outside bank accounts.
 */
public class EnrollACHPacket extends GdcPacket
{
    public EnrollACHPacket(SessionManager session, String accountId)
    {
        super(session);
        setRequestString(mGson.toJson(new Request(accountId)));
        m_uri = "Account/BankTransfer/Enroll";
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }

    /**
     * With Gson's default naming, the field name AccountId is the JSON key sent to the server.
     */
    public static class Request
    {
        public String AccountId;

        public Request(String accountId)
        {
            AccountId = accountId;
        }
    }
}
