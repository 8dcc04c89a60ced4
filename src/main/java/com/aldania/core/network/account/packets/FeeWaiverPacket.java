/*
 * Fetches the fee waivers for one account with a GET and stores the parsed FeeWaiverResponse. The
 * account id is part of the path and is fixed at construction.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.FeeWaiverResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

import java.util.Locale;

public final class FeeWaiverPacket extends GdcPacket {
    private final String mUri;
    private FeeWaiverResponse mResponse;

    public FeeWaiverPacket(SessionManager sessionManager, String accountId) {
        super(sessionManager);

        // Locale.US keeps the formatting independent of the device locale. For example, "123"
        // gives "Account/FeeWaivers/123", and a null id gives "Account/FeeWaivers/null".
        mUri = String.format(Locale.US,"Account/FeeWaivers/%s", accountId);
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
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, FeeWaiverResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }
}
