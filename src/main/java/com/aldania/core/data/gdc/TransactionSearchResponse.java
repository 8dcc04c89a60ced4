/*
 * Reply carrying transactions as a GDArray of TransactionFields.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class TransactionSearchResponse extends GdcResponse {
    public GDArray<TransactionFields> Transactions;
}
