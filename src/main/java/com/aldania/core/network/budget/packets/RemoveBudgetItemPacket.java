/*
 * Deletes one budget item with a POST whose target is carried entirely in the path, and no request
 * body is set. The reply is decoded as a plain GdcResponse and given to the base.
 */
package com.aldania.core.network.budget.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

import java.util.Locale;

public class RemoveBudgetItemPacket extends GdcPacket {
    private final String mAccountId;
    private final String mBudgetItemId;

    public RemoveBudgetItemPacket(SessionManager ctx, String accountId, String budgetItemId) {
        super(ctx);
        mAccountId = accountId;
        mBudgetItemId = budgetItemId;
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

    @Override
    public String getUri() {
        // Built on each call from the final fields, so account "7" and item "12" give
        // Budget/Delete/7/12, and a null part is written as null.
        return String.format(Locale.US, "Budget/Delete/%s/%s", mAccountId, mBudgetItemId);
    }
}
