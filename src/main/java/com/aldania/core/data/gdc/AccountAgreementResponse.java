/*
 * Reply listing the account's agreements in a GDArray beside the inherited GdcResponse codes.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class AccountAgreementResponse extends GdcResponse {
    public GDArray<AccountAgreementFields> Agreements;
}
