/*
 * Overdraft eligibility reply: opt-in state, current and qualified tiers, plan status, cushion
 * limit, an ineligibility reason and per-tier fee conditions. Each OverdraftConditions entry pairs
 * a tier with an OverdraftFeeInfo holding its fee amount.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.IneligibilityReasonKeyEnum;
import com.aldania.core.data.gdc.enums.OverdraftPlanStatusEnum;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * This reply uses PascalCase names. It travels as a Serializable extra; the base-class fields are
 * not carried.
 */
public class GetOverdraftEligibilityResponse extends GdcGatewayResponse implements Serializable {
    /**
     * Boxed, so it may be null; unboxing a null value throws NullPointerException.
     */
    public Boolean OptinStatus;
    public OverdraftTierEnum CurrentTier;
    public OverdraftTierEnum QualifiedTier;
    public OverdraftPlanStatusEnum OverdraftPlanStatus;
    public Money CushionLimit;
    public IneligibilityReasonKeyEnum IneligibilityReasonKey;
    public ArrayList<OverdraftConditionsInfo> OverdraftConditions;

    /**
     * Serializable because serializing the reply writes this list and each fee object; a
     * non-Serializable element would throw NotSerializableException.
     */
    public static class OverdraftConditionsInfo implements Serializable {
        public OverdraftTierEnum Tier;
        public OverdraftFeeInfo OverdraftFee;
    }

    public static class OverdraftFeeInfo implements Serializable {
        public Money FeeAmount;
    }
}
