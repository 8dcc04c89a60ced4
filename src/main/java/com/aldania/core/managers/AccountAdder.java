/*
 * Merges one account record from a summary response into the given UserDataManager. A record with
 * no account id is logged and dropped. Otherwise Fees and Limits are carried from the stored
 * record of the same type onto matching features of the new one, the new record replaces the old
 * one under its type in accountsByType, and the prepaid or savings AccountDataManager is made to
 * point at its id. It takes no lock of its own: AccountSummaryCallback calls addAccount inside
 * synchronized(accountLock), one account at a time.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.Feature;
import com.aldania.core.data.gdc.enums.AccountTypeEnum;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

import app.analytics.AppHelper;
import logging.AppLogger;

final class AccountAdder {
    public final UserDataManager manager;

    public AccountAdder(UserDataManager manager) {
        this.manager = manager;
    }

    /**
     * acct must be an AccountFields, or the cast throws ClassCastException.
     */
    public final void addAccount(Object acct) {
        final AccountFields accountFields = (AccountFields)acct;
        if (LptUtil.isNullOrEmpty(accountFields.AccountId())) {
            AppLogger.logWarning("addToAccount: account Id is wrong");
            AppHelper.logException("addToAccount: account Id is wrong",
                    new IllegalStateException("ERROR_ADD_TO_ACCOUNT"));
            return;
        }

        // Read before the put below, so the old record is still there to copy from.
        AccountFields existingAcct = manager.accountsByType.get(accountFields.AccountType());
        // existingAcct will be null if loading account the first time
        if (existingAcct != null) {
            ArrayList<Feature> existingFs = existingAcct.Features();
            if (LptUtil.isNullOrEmpty(existingFs)) {
                // existing features are empty, nothing to copy over
            } else {
                ArrayList<Feature> newFs = accountFields.Features();
                if (LptUtil.isNullOrEmpty(newFs)) {
                    // new features are empty, just leave them empty
                } else {
                    // Each new feature whose Identifier equals an old one takes the old Fees and
                    // Limits by reference, replacing what the server sent; unmatched new features
                    // keep their own. If two old features share an identifier, the later one wins.
                    for (final Feature existingF : existingFs) {
                        for (Feature newF : newFs) {
                            if (newF.Identifier.equals(existingF.Identifier)) {
                                newF.Fees = existingF.Fees;
                                newF.Limits = existingF.Limits;
                            }
                        }
                    }
                }
            }
        }

        // Only one account per AccountTypeEnum is kept; a second prepaid record overwrites the
        // first.
        manager.accountsByType.put(accountFields.AccountType(), accountFields);

        if (accountFields.AccountType() == AccountTypeEnum.Prepaid) {
            AccountDataManager prepaidAccountManager = manager.prepaidAccountManager;

            // The manager is rebuilt only when it is missing or points at another id, so an
            // unchanged account keeps its existing manager object.
            if (prepaidAccountManager == null || !prepaidAccountManager.accountId.equals(accountFields.AccountId())) {
                manager.prepaidAccountManager = new AccountDataManager(manager.session, accountFields.AccountId());
            }

            // The id is saved to user state too, which is the fallback used by getPrepaidAccountId
            // and getPrepaidAccountDataManager.
            CoreServices.getUserState().setPrepaidAccountID(accountFields.AccountId());
        } else if (accountFields.AccountType() == AccountTypeEnum.Savings) {
            AccountDataManager savingsAccountManager = manager.savingsAccountManager;
            if (savingsAccountManager == null || !savingsAccountManager.accountId.equals(accountFields.AccountId())) {
                manager.savingsAccountManager = new AccountDataManager(manager.session, accountFields.AccountId());
            }
        } else {
            // Other types are still stored in the map above; only the manager set-up is skipped.
            AppLogger.logWarning("addToAccount: Server gives wrong account type: "
                    + accountFields.AccountType());
            AppHelper.logException("addToAccount: Server gives wrong account type: "
                    + accountFields.AccountType(),
                    new IllegalStateException("ERROR_ADD_TO_ACCOUNT"));
        }
    }
}
