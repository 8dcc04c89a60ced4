/*
 * Maps a reward record to a display scenario in two steps. First it reduces the status list to
 * four flags, then it branches on the reward type and on those flags, the months and the balance.
 * Current-year and previous-year rewards use separate decision trees, and any other type gives
 * UNDEFINED.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.RewardInformation;
import com.aldania.core.data.gdc.enums.CashBackRewardsScenarioEnum;
import com.aldania.core.data.gdc.enums.RewardStatusEnum;
import com.aldania.core.data.gdc.enums.RewardType;
import com.aldania.core.util.LptUtil;

import java.util.Objects;

public final class CashBackRewardsScenarioManager
{
    /**
     * Determines the cash back rewards scenario for the given reward information.
     * @param reward    the reward information to classify
     * @return  the matching scenario, or UNDEFINED where no condition matches
     */
    public static CashBackRewardsScenarioEnum classifyScenario(final RewardInformation reward)
    {
        if (reward == null)
        {
            return CashBackRewardsScenarioEnum.UNDEFINED;
        }

        // Ended once accrued months reach the total; for example, 12 of 12 is ended and 11 of 12
        // is not.
        boolean isRewardEnded = reward.MonthsAccrued >= reward.MonthsTotal;

        boolean isNegative = false;
        boolean isInitalState = false;
        boolean isBadAccount = false;
        boolean isMaximumBalance = false;

        RewardStatusEnum mStatus;
        if (!LptUtil.isNullOrEmpty(reward.RewardStatusList))
        {
            // Each element must be a non-null RewardStatusEnum, since it is cast and switched on;
            // statuses other than these four are ignored.
            for (Object tok : reward.RewardStatusList)
            {
                mStatus = (RewardStatusEnum)tok;

                switch (mStatus)
                {
                    case NegativeBalance:
                    {
                        isNegative = true;
                        break;
                    }
                    case InitiateState:
                    {
                        isInitalState = true;
                        break;
                    }
                    case BadAccount:
                    {
                        isBadAccount = true;
                        break;
                    }
                    case MaximumBalance:
                    {
                        isMaximumBalance = true;
                        break;
                    }
                }
            }
        }

        CashBackRewardsScenarioEnum scenario;

        if (reward.RewardType == RewardType.CurrentRewardYear)
        {
            // Initial state takes precedence over every other flag and over the month count for
            // the current year.
            if (isInitalState)
            {
                scenario = CashBackRewardsScenarioEnum.A;
            }
            else
            {
                final Boolean lackingNegativeState = !isNegative;

                // An ended year gives E when the accrued balance is above zero pennies and A1
                // otherwise, whatever the other flags are.
                if (isRewardEnded)
                {
                    if (reward.AccruedBalance.toPennies() > 0L)
                    {
                        scenario = CashBackRewardsScenarioEnum.E;
                    }
                    else
                    {
                        scenario = CashBackRewardsScenarioEnum.A1;
                    }
                }
                else if (lackingNegativeState)
                {
                    if (isMaximumBalance)
                    {
                        scenario = CashBackRewardsScenarioEnum.C;
                    }
                    else
                    {
                        scenario = CashBackRewardsScenarioEnum.A1;
                    }
                }
                else
                {
                    // With a negative balance, the maximum balance flag picks D, otherwise B.
                    if (isMaximumBalance)
                    {
                        scenario = CashBackRewardsScenarioEnum.D;
                    }
                    else
                    {
                        scenario = CashBackRewardsScenarioEnum.B;
                    }
                }
            }
        }
        else if (reward.RewardType == RewardType.PreviousRewardYear)
        {
            // For the previous year the checks run in order: bad account gives G, negative gives
            // H, a missing expiry date gives F, and anything else gives I.
            if (isBadAccount)
            {
                scenario = CashBackRewardsScenarioEnum.G;
            }
            else if (isNegative)
            {
                scenario = CashBackRewardsScenarioEnum.H;
            }
            else if (reward.ExpiryDate == null)
            {
                scenario = CashBackRewardsScenarioEnum.F;
            }
            else
            {
                scenario = CashBackRewardsScenarioEnum.I;
            }
        }
        else
        {
            scenario = CashBackRewardsScenarioEnum.UNDEFINED;
        }

        Objects.toString(scenario);
        return scenario;
    }
}
