/*
 * Sends a version 3 POST that records subscription agreements for an account, serializing the
 * account key and the agreements array together into one request object as JSON. The reply is
 * decoded as a plain GdcResponse, kept in mResponse, and passed to the base through
 * setGdcResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SetAgreementsForPartnerInducedSubscriptionsRequest;
import com.aldania.core.data.gdc.SubscriptionAgreement;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SetAgreementsForPartnerInducedSubscriptionsPacket extends GdcPacket {
    /**
     * Stays null until setResponse runs, and no getter exposes it here.
     */
    GdcResponse mResponse = null;

    public SetAgreementsForPartnerInducedSubscriptionsPacket(SessionManager sessionManager,
                                                             String accountKey,
                                                             GDArray<SubscriptionAgreement> agreements) {
        super(sessionManager);

        SetAgreementsForPartnerInducedSubscriptionsRequest request =
                new SetAgreementsForPartnerInducedSubscriptionsRequest();
        // The key goes into the body's AccountId field rather than the URI, so the URI is the same
        // for every account.
        request.AccountId = accountKey;
        request.Agreements = agreements;

        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    @Override
    public String getUri() {
        return "Account/PartnerInducedSubscriptions/Agreements";
    }

    @Override
    public void setResponse(String result) {
        // The base receives the raw text before it is decoded here.
        super.setResponse(result);

        this.mResponse = mGson.fromJson(result, GdcResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }
}
