package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PayeeResponse;
import com.aldania.core.data.gdc.PayeeSearchRequest;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.user.payment.packets.SearchPayeePacket;

import java.util.ArrayList;

/**
 * Bill-pay payees. Keeps the last payee search and its results; results report 7 on success and 8
 * on failure.
 */
public final class PayeeDataManager extends DataManager {
    public final SessionManager sessionManager;
    public PayeeSearchRequest lastSearchRequest;
    public ArrayList<PayeeFields2> payees = new ArrayList<>();

    public PayeeDataManager(SessionManager sessionManager) {
        super(50);
        this.sessionManager = sessionManager;
    }

    /**
     * The request is remembered before sending, so a caller can tell which term the results
     * belong to.
     */
    public final void searchPayees(ILptServiceListener listener, final PayeeSearchRequest request) {
        lastSearchRequest = request;
        sendWithCallback(listener,
                new SearchPayeePacket(sessionManager, request.SearchTerm, request.SearchType, request.MaxCount),
                7,
                8,
                new SuccessCallback() {
                    @Override
                    public boolean isSuccessful(GdcResponse response) {
                        // Results for a search that has since been replaced are dropped.
                        if (request == lastSearchRequest) {
                            ArrayList<PayeeFields2> found = new ArrayList<>();
                            if (((PayeeResponse) response).Payees != null) {
                                found.addAll(((PayeeResponse) response).Payees);
                            }
                            payees = found;
                        }
                        return true;
                    }
                });
    }
}
