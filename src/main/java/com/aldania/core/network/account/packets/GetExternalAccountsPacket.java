/*
 * Requests the list of external bank accounts for an account ID through the GET base class. The
 * parsed reply is then changed in place and stored back as the packet's response. A static
 * response cache is kept for callers.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GetExternalAccountsResponse;
import com.aldania.core.data.gdc.enums.ExternalAccountStatusEnum;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;
import com.aldania.core.util.LptUtil;

import java.util.Iterator;

/**
 * Fetches the existing external bank accounts; deleted accounts are dropped and
 * account numbers are decrypted.
 */
public final class GetExternalAccountsPacket extends GdcGetPacket
{
    public static final GdcResponseCache<GetExternalAccountsResponse>
            cache = new GdcResponseCache<>();

    public GetExternalAccountsPacket(SessionManager session, String accountId) {
        super(session, GetExternalAccountsResponse.class);
        m_uri = "Account/BankTransfer/ExternalAccount/List/" + accountId;
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        // The cast relies on the base parse using the response class given to the constructor.
        GetExternalAccountsResponse response = (GetExternalAccountsResponse) this.getGdcResponse();
        // Filtering runs only for a successful reply that has a header and a non-empty list;
        // otherwise the response is stored unchanged. The header is needed because its message ID
        // is passed to each decryption.
        if (LptUtil.isSuccess(response) && response.Header != null && !LptUtil.isNullOrEmpty(response.ExternalBankAccounts))
        {
            Iterator<ExternalAccount> i = response.ExternalBankAccounts.iterator();
            while (i.hasNext())
            {
                ExternalAccount externalAccount = i.next();
                if (externalAccount.AccountStatus == ExternalAccountStatusEnum.Deleted)
                {
                    // Removing through the iterator keeps the loop valid while the list shrinks;
                    // removing from the list directly inside the loop would throw
                    // ConcurrentModificationException.
                    i.remove();
                }
                else
                {
                    externalAccount.AccountNumber = decryptFieldValue(externalAccount.AccountNumber, response.Header.MessageID);
                }
            }
        }
        this.setGdcResponse(response);
    }
}
