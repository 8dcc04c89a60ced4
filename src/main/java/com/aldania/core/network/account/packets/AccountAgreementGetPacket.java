/*
 * Builds a GET request for one account's agreements and parses the JSON reply into an
 * AccountAgreementResponse, which becomes the packet's Gdc response. A static cache, shared by
 * every instance, pulls the Agreements list out of a parsed response.
 */
package com.aldania.core.network.account.packets;

import android.support.v4.media.StringConcat;

import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.AccountAgreementResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcCache;

/**
 *
 *Get/Account/Agreements
 *
 */


public class AccountAgreementGetPacket extends GdcPacket {
    String mUri = null;

    @Override
    public boolean isVersion3Packet(){
        return true;
    }

    public AccountAgreementGetPacket(SessionManager sessionManager, String accountId){
        super(sessionManager);
        // The account id is appended as given, so "A1" gives "Account/Agreements?accountid=A1".
        // getUri returns this string.
        mUri = StringConcat.concat("Account/Agreements?accountid=", accountId);
    }
    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public String getUri(){
        return mUri;
    }

    AccountAgreementResponse mResponse = null;

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        // Parsed after the base class has seen the raw string. mResponse stays null until this
        // runs.
        mResponse = mGson.fromJson(response, AccountAgreementResponse.class);
        setGdcResponse(mResponse);
    }

    public static final GdcCache<GDArray<AccountAgreementFields>, AccountAgreementResponse> cache = //1 hour
            new GdcCache<GDArray<AccountAgreementFields>, AccountAgreementResponse>(GdcCache.LONG) {
                // Returns the list object held by the parsed result itself, so the cached value
                // and the response share it.
                @Override
                public GDArray<AccountAgreementFields> extract(AccountAgreementResponse parseResult) {
                    return parseResult.Agreements;
                }
            };
}
