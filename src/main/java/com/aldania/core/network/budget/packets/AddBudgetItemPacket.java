/*
 * Posts a new budget item for an account. The item is wrapped in Request so the JSON body has an
 * Item field, and the account id goes into the path built by getUri. The reply is decoded as
 * AddBudgetItemResponse, stored, and passed to the base.
 */
package com.aldania.core.network.budget.packets;

import com.aldania.core.data.gdc.AddBudgetItemResponse;
import com.aldania.core.data.gdc.BudgetItem;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AddBudgetItemPacket extends GdcPacket {
    private String mAccountId;
    private AddBudgetItemResponse mResponse = null;

    public AddBudgetItemPacket(SessionManager ctx, String accountId, BudgetItem item) {
        super(ctx);
        mAccountId = accountId;

        Request request = new Request(item);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public String getUri() {
        // The path is rebuilt on each call: id "42" gives /Budget/Add/42, and a null id gives
        // /Budget/Add/0.
        StringBuilder uri = new StringBuilder("/Budget/Add");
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

        mResponse = mGson.fromJson(result, AddBudgetItemResponse.class);
        setGdcResponse(mResponse);
    }

    public AddBudgetItemResponse getAddBudgetItemResponse(){
        return mResponse;
    }

    @Override
    public int getHttpMethod() {
        return HTTP_POST;
    }

    /**
     * Gives the body its outer shape, {"Item": ...}, around the serialized BudgetItem.
     */
    public class Request {
        public final BudgetItem Item;

        public Request(BudgetItem item) {
            Item = item;
        }
    }
}
