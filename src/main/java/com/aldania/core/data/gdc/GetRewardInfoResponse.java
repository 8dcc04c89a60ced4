/*
 * Reward details: an int type key, the maximum reward in Money, a required count, and per-reward
 * information entries.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.extension.GDArray;

public class GetRewardInfoResponse extends GdcResponse {
    public int CashRewardTypeKey;
    public Money MaxRewardAmount;
    public int RequiredMmfCount;
    public GDArray<RewardInformation> RewardInformationList;
}
