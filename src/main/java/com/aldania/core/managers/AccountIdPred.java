package com.aldania.core.managers;

import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.extension.Pred;

/**
 * Exact, case-sensitive match on the account id.
 */
final class UserDataManager$22 implements Pred<AccountFields> {
    public final String accountId;

    public UserDataManager$22(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public boolean test(AccountFields item) {
        return accountId.equals(item.AccountId);
    }
}
