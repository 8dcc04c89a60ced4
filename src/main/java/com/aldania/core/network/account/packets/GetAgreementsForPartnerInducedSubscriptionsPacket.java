/*
 * Fetches the agreements tied to partner-induced subscriptions for an account and parses them into
 * a GetAgreementsForPartnerInducedSubscriptionsResponse. A static cache, shared by all instances,
 * condenses a parsed response into one result object. It reads the enabled and enrolled flags for
 * two subscription short names, gathers every required agreement by type, and derives whether the
 * partner privacy policy was accepted.
 */
package com.aldania.core.network.account.packets;

import android.support.v4.media.StringConcat;

import com.aldania.core.data.UberRewards;
import com.aldania.core.data.gdc.GetAgreementsForPartnerInducedSubscriptionsResponse;
import com.aldania.core.data.gdc.PartnerInducedSubscriptionDetail;
import com.aldania.core.data.gdc.SubscriptionAgreement;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

public class GetAgreementsForPartnerInducedSubscriptionsPacket extends GdcPacket {
    @Override
    public boolean isVersion3Packet() {
        return true;
    }

    String mUri = null;
    GetAgreementsForPartnerInducedSubscriptionsResponse mResponse = null;

    public GetAgreementsForPartnerInducedSubscriptionsPacket(SessionManager sessionManager, String accountId){
        super(sessionManager);
        // The id goes into the query unchanged.
        mUri = StringConcat.concat("Account/PartnerInducedSubscriptions/Agreements?accountId=", accountId);
    }

    @Override
    public int getHttpMethod() {
        return HTTP_GET;
    }

    @Override
    public String getUri(){
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, GetAgreementsForPartnerInducedSubscriptionsResponse.class);
        setGdcResponse(mResponse);
    }

    public static final GdcCache<UberRewards, GetAgreementsForPartnerInducedSubscriptionsResponse> cache = //1 hour
            new GdcCache<UberRewards, GetAgreementsForPartnerInducedSubscriptionsResponse>(GdcCache.LONG) {
                @Override
                public UberRewards extract(GetAgreementsForPartnerInducedSubscriptionsResponse parseResult) {
                    // A null or empty list makes extract return null rather than an object with
                    // default flags.
                    if (!LptUtil.isNullOrEmpty(parseResult.AgreementsForPartnerInducedSubscriptions)){

                        UberRewards uberRewards = new UberRewards();

                        for (PartnerInducedSubscriptionDetail subscriptionDetail : parseResult.AgreementsForPartnerInducedSubscriptions){
                            // Only the short names "NB100" and "UCB1" set flags. Details with any
                            // other name still contribute their required agreements below.
                            if (subscriptionDetail.SubscriptionShortName.equals("NB100")){
                                uberRewards.mIsNegativeBalanceEnabled = subscriptionDetail.PartnerEnabled;
                                uberRewards.mIsNegativeBalanceEnrolled = subscriptionDetail.Enrolled;
                            }
                            else if (subscriptionDetail.SubscriptionShortName.equals("UCB1")){
                                uberRewards.mIsCashBackRewardsEnabled = subscriptionDetail.PartnerEnabled;
                                uberRewards.mIsCashBackRewardsEnrolled = subscriptionDetail.Enrolled;
                            }

                            // Agreements from every detail go into one store keyed by
                            // AgreementType, so the lookup below sees them whichever subscription
                            // listed them.
                            for (SubscriptionAgreement subscriptionAgreement : subscriptionDetail.RequiredAgreements) {
                                uberRewards.mRequiredAgreements.put(subscriptionAgreement.AgreementType, subscriptionAgreement);
                            }
                        }

                        SubscriptionAgreement subscriptionAgreement = uberRewards.mRequiredAgreements.get(AgreementTypeEnum.PartnerPrivacyPolicy);
                        // True only when a PartnerPrivacyPolicy agreement exists and its state is
                        // Accepted. An absent entry, or any other state, gives false.
                        uberRewards.mHasEverEnrolled = subscriptionAgreement != null && subscriptionAgreement.AgreementState == AgreementStateEnum.Accepted;

                        return uberRewards;
                    }
                    return null;
                }
            };
}
