/*
 * Posts a funds transfer to Account/Transfer, with the caller's TransferFundsRequest serialized to
 * JSON in the constructor. setResponse decodes the reply as TransferFundsResponse, stores it and
 * hands it to the base, and getTransferFundsResponse returns it afterwards.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.TransferFundsRequest;
import com.aldania.core.data.gdc.TransferFundsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public final class TransferFundsPacket extends GdcPacket {
    TransferFundsResponse mResponse = null;
    private final String mUri;

    public TransferFundsPacket(SessionManager sessionManager, TransferFundsRequest transferFundsRequest) {
        super(sessionManager);

        mUri = "Account/Transfer";
        setRequestString(mGson.toJson(transferFundsRequest));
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

        this.mResponse = mGson.fromJson(result, TransferFundsResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * Returns null until setResponse has been called.
     */
    public TransferFundsResponse getTransferFundsResponse() {
        return mResponse;
    }
}
