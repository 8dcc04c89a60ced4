/*
 * Asks whether the user is interested in written checks; the request URI takes no parameters. The
 * static cache extracts the IsInterested flag from a cached response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.GetWrittenCheckInterestResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

@SuppressWarnings("WeakerAccess")
public class GetWrittenCheckInterestPacket extends GdcGetPacket
{
    /**
     * Three states for that interest, with NOT_SET kept apart from a known yes or no.
     */
    public enum WrittenCheckInterestState {
        NOT_SET,
        HAS_INTEREST,
        NO_INTEREST
    }

    GetWrittenCheckInterestResponse mResponse = null;

    public static final GdcCache<Boolean, GetWrittenCheckInterestResponse>
            cache = new GdcCache<Boolean, GetWrittenCheckInterestResponse>() {
                @Override
                public Boolean extract(GetWrittenCheckInterestResponse cachedValue) {
                    // The boxed Boolean is returned as it is, so a null flag stays null.
                    return cachedValue.IsInterested;
                }
            };

    public GetWrittenCheckInterestPacket(SessionManager session, String cid)
    {
        super(session, GetWrittenCheckInterestResponse.class);
        m_uri = "Payment/WrittenCheck/Interest" ;
    }
}
