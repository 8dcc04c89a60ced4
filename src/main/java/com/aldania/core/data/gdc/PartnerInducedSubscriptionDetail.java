/*
 * State of one partner subscription: its short name, the partner and enrollment flags, and the
 * agreements it requires.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class PartnerInducedSubscriptionDetail {
    public String SubscriptionShortName;
    public boolean PartnerEnabled;
    public boolean Enrolled;
    public GDArray<SubscriptionAgreement> RequiredAgreements;
}
