/*
 * Sends a POST that records the state of one or more agreements for an account. Either constructor
 * wraps its arguments in an AccountAgreementPostRequest, turns that into JSON with Gson and hands
 * the string to setRequestString, so the body is fixed once the packet is built. The reply is
 * parsed into an AccountAgreementResponse and set as the packet's Gdc response.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.AccountAgreementResponse;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AccountAgreementPostPacket extends GdcPacket {
    /**
     * Gson writes these public final fields under their own names, so the body carries AccountId
     * and Agreements keys.
     */
    public static class AccountAgreementPostRequest {
        /**
         * Wraps a single type and state in a new one-element list. For example, type T with state
         * S yields Agreements holding one field whose AgreementType is T and whose AgreementState
         * is S.
         */
        public AccountAgreementPostRequest(String accountId, AgreementTypeEnum type, AgreementStateEnum state) {
            this.AccountId = accountId;
            this.Agreements = new GDArray<>();
            AccountAgreementFields field = new AccountAgreementFields();
            field.AgreementType = type;
            field.AgreementState = state;
            this.Agreements.add(field);
        }
        /**
         * Keeps the caller's list by reference rather than copying it, so any change made to that
         * list before serialization shows up in the body.
         */
        public AccountAgreementPostRequest(String accountId, GDArray<AccountAgreementFields> agreements){
            this.AccountId = accountId;
            this.Agreements = agreements;
        }

        public final String AccountId;
        public final GDArray<AccountAgreementFields> Agreements;
    }
    /**
     * A fixed path with no account in it; the account id travels in the body instead.
     */
    String mUri = "Account/Agreements";
    @Override
    public boolean isVersion3Packet() {
        return true;
    }

    AccountAgreementResponse mResponse = null;

    public AccountAgreementPostPacket(SessionManager sessionManager, String accountId, AgreementTypeEnum type, AgreementStateEnum state) {
        super(sessionManager);
        AccountAgreementPostRequest mRequest = new AccountAgreementPostRequest(accountId, type, state);
        String requestString = mGson.toJson(mRequest);
        setRequestString(requestString);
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
    public void setResponse(String response) {
        super.setResponse(response);
        // Assigned only once a reply arrives; until then mResponse is null.
        mResponse = mGson.fromJson(response, AccountAgreementResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * Takes a ready list of agreements so several can be set in one request. The body is built the
     * same way as in the single-agreement constructor.
     */
    public AccountAgreementPostPacket(SessionManager sessionManager,  String accountId, GDArray<AccountAgreementFields> agreements) {
        super (sessionManager);
        AccountAgreementPostRequest mRequest = new AccountAgreementPostRequest(accountId, agreements);
        String requestString = mGson.toJson(mRequest);
        setRequestString(requestString);
    }
}
