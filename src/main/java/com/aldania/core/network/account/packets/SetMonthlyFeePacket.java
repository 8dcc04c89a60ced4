/*
 * Posts a new monthly fee for one account: the key sits in the URI, and the Money amount is
 * wrapped in SetMonthlyFeeRequest and sent as JSON. The reply is decoded as a GdcResponse and
 * given to the base.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SetMonthlyFeeRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

import java.util.Locale;

public final class SetMonthlyFeePacket extends GdcPacket {
    private final String mUri;

    public SetMonthlyFeePacket(SessionManager sessionManager, String accountKey, Money amount) {
        super(sessionManager);

        // Locale.US keeps the formatting the same whatever the device locale is, and a null key
        // yields Account/Fee/Set/null.
        mUri = String.format(Locale.US, "Account/Fee/Set/%s", accountKey);
        setRequestString(mGson.toJson(new SetMonthlyFeeRequest(amount)));
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String result) {
        super.setResponse(result);
        setGdcResponse(mGson.fromJson(result, GdcResponse.class));
    }
}
