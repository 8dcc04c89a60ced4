/*
 * Reply listing PartnerInducedSubscriptionDetail entries in a GDArray beside the usual status
 * codes.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class GetAgreementsForPartnerInducedSubscriptionsResponse extends GdcResponse {
    public GDArray<PartnerInducedSubscriptionDetail> AgreementsForPartnerInducedSubscriptions;
}
