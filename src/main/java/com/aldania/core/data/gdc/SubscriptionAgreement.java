/*
 * One subscription agreement with a type, a state and a URL, as listed in
 * PartnerInducedSubscriptionDetail and sent in SetAgreementsForPartnerInducedSubscriptionsRequest.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class SubscriptionAgreement {
    public AgreementTypeEnum AgreementType;
    public AgreementStateEnum AgreementState;
    public String AgreementURL;

    /**
     * Declaring this constructor removes the implicit no-arg one, so every instance is built with
     * all three values.
     */
    public SubscriptionAgreement(AgreementTypeEnum agreementType, AgreementStateEnum agreementState, String agreementURL) {
        this.AgreementType = agreementType;
        this.AgreementState = agreementState;
        this.AgreementURL = agreementURL;
    }
}
