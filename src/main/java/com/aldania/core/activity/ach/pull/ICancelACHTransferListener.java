/*
 * Called by ACHPullTransactionsAdapter when a pending transfer's cancel link is tapped.
 */
package com.aldania.core.activity.ach.pull;

public interface ICancelACHTransferListener {
    void cancelTransfer(String transactionReferenceId, String amount, String bankName);
}
