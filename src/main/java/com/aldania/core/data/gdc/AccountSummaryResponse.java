/*
 * Reply carrying a GDArray of AccountFields beside the common GdcResponse status codes.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class AccountSummaryResponse extends GdcResponse {
    public GDArray<AccountFields> Accounts;
}
