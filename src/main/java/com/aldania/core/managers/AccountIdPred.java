/*
 * Selects an AccountFields entry by its AccountId field. An item with a null id gives false, while
 * a null accountId makes equals throw.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.extension.Pred;

/**
 * Exact, case-sensitive match on the account id.
 */
final class AccountIdPred implements Pred<AccountFields> {
    public final String accountId;

    public AccountIdPred(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public boolean test(AccountFields item) {
        return accountId.equals(item.AccountId);
    }
}
