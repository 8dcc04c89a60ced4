/*
 * Type, state and link of one account agreement. The no-argument constructor leaves all three
 * null, while the two-argument one sets state and type but never AgreementURL.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class AccountAgreementFields {
    public AgreementTypeEnum AgreementType;
    public AgreementStateEnum AgreementState;
    public String AgreementURL;

    public AccountAgreementFields() {
    }

    public AccountAgreementFields(AgreementStateEnum agreementState, AgreementTypeEnum agreementType) {
        this.AgreementState = agreementState;
        this.AgreementType = agreementType;
    }
}
