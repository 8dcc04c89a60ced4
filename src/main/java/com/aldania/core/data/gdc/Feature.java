package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;

import java.util.ArrayList;

/**
 * A feature of an account (e.g. "Funding.CheckDeposit"), whether it is allowed, and its fees and
 * limits.
 */
public class Feature {
    public static class AllowCondition {
        public FeatureAllowConditionEnum Code;
    }

    public static class Fee {
        public Money FlatFee;
    }

    public String Identifier;
    public Boolean IsAllowed;
    public ArrayList<AllowCondition> AllowConditions;
    public ArrayList<Fee> Fees;
    public ArrayList<FeatureLimit> Limits;
}
