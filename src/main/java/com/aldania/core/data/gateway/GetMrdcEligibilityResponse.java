/*
 * Reply with a single eligibilitystatus of type MrdcEligibilityStatusEnum.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.MrdcEligibilityStatusEnum;

public class GetMrdcEligibilityResponse extends GdcGatewayResponse {
    public MrdcEligibilityStatusEnum eligibilitystatus;
}
