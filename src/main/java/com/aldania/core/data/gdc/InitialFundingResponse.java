/*
 * Reply giving the opening balance as Money and which initial-deposit scenario applies.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.InitialFundingScenarioEnum;

public class InitialFundingResponse extends GdcResponse {
    public Money InitialBalance;
    public InitialFundingScenarioEnum InitialDepositState;
}
