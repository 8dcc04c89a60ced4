/*
 * Posts changes to an existing budget item. The item is wrapped in Request so the JSON body has an
 * Item field, while the account id goes into the path. The reply is decoded as a plain GdcResponse
 * and given to the base.
 */
package com.aldania.core.network.budget.packets;

import com.aldania.core.data.gdc.BudgetItem;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class UpdateBudgetItemPacket extends GdcPacket {
    private final String mAccountId;

    public UpdateBudgetItemPacket(SessionManager ctx, String accountId, BudgetItem item) {
        super(ctx);
        mAccountId = accountId;

        Request request = new Request(item);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public String getUri() {
        // Account "42" gives /Budget/Update/42, and a null id falls back to /Budget/Update/0.
        StringBuilder uri = new StringBuilder("/Budget/Update");
        if (mAccountId != null) {
            uri.append("/");
            uri.append(mAccountId);
        } else {
            uri.append("/0");
        }
        return uri.toString();
    }

    @Override
    public void setResponse(String result){
        super.setResponse(result);
        GdcResponse response = mGson.fromJson(result, GdcResponse.class);
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    /**
     * Wraps the item in the same {"Item": ...} body shape that the add request uses.
     */
    public class Request {
        public final BudgetItem Item;

        public Request(BudgetItem item) {
            Item = item;
        }
    }
}
