/*
 * Filters linked accounts for a list. It keeps an item only when its reference id differs from the
 * account id stored in the source activity's intent extras, and it rejects null items.
 */
package com.aldania.core.activity.ach.pull;

import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.extension.Pred;

public final class LinkedAccountFilter implements Pred
{
    public final LinkedAccountFilterSource source;

    public LinkedAccountFilter(LinkedAccountFilterSource source)
    {
        this.source = source;
    }

    @Override
    public final boolean test(Object it)
    {
        // The cast assumes every tested object is a LinkedAccountItem. Any other type throws
        // instead of returning false.
        ACHPullLinkedAccountsResponse.LinkedAccountItem listItem = (ACHPullLinkedAccountsResponse.LinkedAccountItem) it;
        return listItem != null ?
            !((ACHPullLinkedAccountsResponse.LinkedAccountItem) it).accountreferenceid.equals(this.source.activity.getIntent().getExtras().getString("intent_extra_ach_pull_plaid_transfer_account_id ", "")) : false;
    }
}
