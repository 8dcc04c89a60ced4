/*
 * Pull-transfer eligibility reply: a status, any decline codes, and three transfer limits.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.ACHPullEligibilityDeclinedCodesEnum;
import com.aldania.core.data.gdc.enums.AchEligibilityStatusEnum;
import java.math.BigDecimal;
import java.util.ArrayList;

public class GetAchEligibilityResponse extends GdcGatewayResponse {
    public AchEligibilityStatusEnum eligibilitystatus;
    public ArrayList<ACHPullEligibilityDeclinedCodesEnum> declinedcodes;
    /**
     * BigDecimal keeps these limits exact; compare them with compareTo, since equals also checks
     * scale.
     */
    public BigDecimal firsttransferlimit;
    public BigDecimal rollingdaylimit;
    public BigDecimal rollingmonthlimit;
}
