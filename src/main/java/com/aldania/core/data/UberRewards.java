package com.aldania.core.data;

import com.aldania.core.data.gdc.SubscriptionAgreement;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

import java.util.HashMap;

/**
 * Partner subscription state built from the partner-subscription agreements reply, with the
 * required agreements keyed by type.
 */
public class UberRewards {
    public boolean mIsNegativeBalanceEnabled;
    public boolean mIsNegativeBalanceEnrolled;
    public boolean mIsCashBackRewardsEnabled;
    public boolean mIsCashBackRewardsEnrolled;
    public boolean mHasEverEnrolled;
    public final HashMap<AgreementTypeEnum, SubscriptionAgreement> mRequiredAgreements = new HashMap<>();
}
