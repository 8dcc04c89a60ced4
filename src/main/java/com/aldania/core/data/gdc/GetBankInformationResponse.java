/*
 * Reply with a routing number, a bank name, and untyped account entries held as plain Objects.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class GetBankInformationResponse extends GdcResponse {
    public String RoutingNumber;
    public String BankName;
    public GDArray<Object> AccountsInformation;
}
