/*
 * Fetches the virtual card for an account over HTTP GET as a version-3 packet. After Gson parses
 * the reply, the card number, CVV and expiration date are decrypted in place using the header's
 * message ID, and the result is stored as the packet's response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GetVirtualCardResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

//Get VC Packet
public class GetVirtualCardPacket extends GdcPacket
{
    String mUri = null;
    GetVirtualCardResponse mResponse;

    public GetVirtualCardPacket(SessionManager session, String accountId) {
        super(session);
        mUri = "Account/VirtualCard?accountId=" + accountId;
    }

    @Override
    public void setResponse(String responseString) {
        super.setResponse(responseString);
        mResponse = mGson.fromJson(responseString, GetVirtualCardResponse.class);
        // Decryption needs a successful reply and a header. Each field is also skipped when it is
        // empty, so an absent field stays empty instead of being passed to decryption. If any
        // check fails, the raw parsed values are stored.
        if (LptUtil.isSuccess(mResponse))
            if (mResponse.Header != null) {
                if (!LptUtil.isNullOrEmpty(mResponse.PAN))
                    mResponse.PAN = this.decryptFieldValue(mResponse.PAN, mResponse.Header.MessageID);
                if (!LptUtil.isNullOrEmpty(mResponse.CVV))
                    mResponse.CVV = this.decryptFieldValue(mResponse.CVV, mResponse.Header.MessageID);
                if (!LptUtil.isNullOrEmpty(mResponse.ExpirationDate))
                    mResponse.ExpirationDate = this.decryptFieldValue(mResponse.ExpirationDate, mResponse.Header.MessageID);
            }
        this.setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }

}
