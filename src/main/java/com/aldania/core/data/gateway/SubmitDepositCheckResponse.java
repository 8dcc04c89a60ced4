/*
 * Check deposit reply: a submit status, a transaction id and a funds-available date as text.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.DepositCheckSubmitStatusEnum;

public class SubmitDepositCheckResponse extends GdcGatewayResponse {
    public DepositCheckSubmitStatusEnum status;
    public String transactionid;
    public String fundsavailabledate;
}
