/*
 * Requests the stored credit cards used for funding, decrypts several card fields in place when
 * the reply succeeds, and stores the result as the packet's response. The static cache extracts
 * just the stored card list from a cached response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ExternalCardFields;
import com.aldania.core.data.gdc.ExternalFundingOptionsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public final class GetExternalFundingOptionsPacket extends GdcGetPacket
{
    public static final GdcCache<ArrayList<ExternalCardFields>, ExternalFundingOptionsResponse>
    cache = new GdcCache<ArrayList<ExternalCardFields>, ExternalFundingOptionsResponse>() {
        @Override
        public ArrayList<ExternalCardFields> extract(ExternalFundingOptionsResponse cachedValue) {
            return cachedValue.StoredCards;
        }
    };

    public GetExternalFundingOptionsPacket(SessionManager session) {
        super(session, ExternalFundingOptionsResponse.class);
        m_uri = "Account/Funding/CreditCard/List";
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        ExternalFundingOptionsResponse response = (ExternalFundingOptionsResponse)this.getGdcResponse();
        // All three checks must hold, because the loop needs cards to walk and needs the header's
        // message ID for each decryption. If any check fails, the parsed reply is stored as it is.
        if (LptUtil.isSuccess(response)
                && !LptUtil.isNullOrEmpty(response.StoredCards)
                && response.Header != null)
            for (ExternalCardFields card : response.StoredCards) {
                // Each of the four fields is replaced by its decrypted value using the same
                // message ID. Other card fields keep their parsed values.
                card.CardholderName = decryptFieldValue(card.CardholderName, response.Header.MessageID);
                card.ExpirationMonth = decryptFieldValue(card.ExpirationMonth, response.Header.MessageID);
                card.ExpirationYear = decryptFieldValue(card.ExpirationYear, response.Header.MessageID);
                card.BillingPhone = decryptFieldValue(card.BillingPhone, response.Header.MessageID);
            }
        this.setGdcResponse(response);
    }


}
