/*
 * Fetches ACH details for an account and reverses the account-number transform in the reply.
 * Parsing is done by the GdcGetPacket base class, which is given the response class in the
 * constructor; setResponse then edits the parsed object in place. A static cache, shared by all
 * instances, pulls AchInformation out of a parsed response.
 */
package com.aldania.core.network.account.packets;

import android.support.v4.media.StringConcat;

import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.AchInformationResponse;
import com.aldania.core.data.gdc.HeaderFields;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

public final class GetAchInfoByAccountPacket extends GdcGetPacket {
    public static final GdcCache<AchInformationFields, AchInformationResponse> cache = new GdcCache<AchInformationFields, AchInformationResponse>(GdcCache.LONG) {
        @Override
        public AchInformationFields extract(AchInformationResponse parseResult) {
            return parseResult.AchInformation;
        }
    };

    @Override
    public boolean isVersion3Packet(){
        return true;
    }

    public GetAchInfoByAccountPacket(SessionManager sessionManager, String accountId) {
        super(sessionManager, AchInformationResponse.class);
        // For example, account "A1" gives "Account/AchInformation/A1".
        m_uri = StringConcat.concat("Account/AchInformation/", accountId);
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        // The cast relies on the class passed to the superclass constructor. It must follow
        // super.setResponse so that the parsed object exists.
        AchInformationResponse resp = (AchInformationResponse) getGdcResponse();

        // Decryption needs a successful reply with both ACH data and a header, because it uses the
        // header's MessageID.
        if (LptUtil.isSuccess(resp)) {
            AchInformationFields achInformation = resp.AchInformation;
            if (achInformation != null) {
                HeaderFields header = resp.Header;
                if (header != null) {
                    achInformation.AccountNumber = decryptFieldValue(achInformation.AccountNumber, header.MessageID);
                }
            }
        }
        // Set again so the Gdc response is the same object that now holds the decrypted number.
        setGdcResponse(resp);
    }
}
