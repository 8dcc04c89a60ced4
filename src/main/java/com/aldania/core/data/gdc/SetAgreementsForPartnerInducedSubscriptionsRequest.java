/*
 * Request body carrying subscription agreements for one account ID.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class SetAgreementsForPartnerInducedSubscriptionsRequest {
    public String AccountId;
    public GDArray<SubscriptionAgreement> Agreements;
}
