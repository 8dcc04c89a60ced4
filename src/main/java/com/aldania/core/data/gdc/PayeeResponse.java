/*
 * Reply carrying the payee list as a GDArray of PayeeFields2.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class PayeeResponse extends GdcResponse {
    public GDArray<PayeeFields2> Payees;
}
