/*
 * Fetches bank details for one external-account token through the shared GET base class. It also
 * keeps a static cache whose extracted value is a map of responses keyed by routing number.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GetBankInformationResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public final class GetBankInformationPacket extends GdcGetPacket
{
    public static final GdcCache<HashMap<String, GetBankInformationResponse>, GetBankInformationResponse>
            cache = new GdcCache<HashMap<String, GetBankInformationResponse>, GetBankInformationResponse>() {
                @Override
                public HashMap<String, GetBankInformationResponse> extract(GetBankInformationResponse cachedValue) {
                    // The map is created on the first extraction and then kept, so each response
                    // extracted is added to it rather than replacing earlier ones. A later
                    // response with the same normalized routing number overwrites the earlier
                    // entry.
                    if (_cached == null)
                        _cached = new HashMap<>();
                    String normalizedRoutingNumber = LptUtil.stripFormatting(cachedValue.RoutingNumber);
                    _cached.put(normalizedRoutingNumber, cachedValue);
                    return _cached;
                }
            };

    public GetBankInformationPacket(SessionManager session, String accountToken) {
        super(session, GetBankInformationResponse.class);
        m_uri = "Account/BankTransfer/ExternalAccount/BankInformation/" + accountToken;
    }
}
