/*
 * Reply with transactions, the date of the last one, and a nullable Boolean saying whether more
 * remain.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

import java.util.Date;

public class AccountTransactionResponse extends GdcResponse {
    public GDArray<TransactionFields> Transactions;
    public Date LastTransactionDate;
    public Boolean NoMoreTransactionsAvailable;
}
