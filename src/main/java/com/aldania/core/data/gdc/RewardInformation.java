/*
 * Reward data: its type, a list of statuses, the accrued balance, month counts, redeemable and
 * expiry dates, and a per-month breakdown held as MonthlyInfo entries.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.RewardStatusEnum;
import com.aldania.core.data.gdc.enums.RewardType;
import com.aldania.core.extension.GDArray;

import java.util.Date;

public class RewardInformation {
    /**
     * One month's start date and its reward total.
     */
    public static class MonthlyInfo {
        public Date MonthlyStartDate;
        public Money MonthlyRewardTotal;
    }

    public RewardType RewardType;
    public GDArray<RewardStatusEnum> RewardStatusList;
    public Money AccruedBalance;
    public int MonthsAccrued;
    public int MonthsTotal;
    public Date RedeemableDate;
    public Date ExpiryDate;
    public GDArray<MonthlyInfo> MonthlyCycleList;
}
