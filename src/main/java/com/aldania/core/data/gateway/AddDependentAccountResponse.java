/*
 * Reply to adding a dependent account: a fresh registration token and a RegisterCardStatusEnum
 * status.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;

public class AddDependentAccountResponse extends GdcGatewayResponse {
    public String registrationtoken;
    public RegisterCardStatusEnum registrationstatus;
}
