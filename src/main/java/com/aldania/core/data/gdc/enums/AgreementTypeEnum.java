/*
 * Agreement kinds, each paired with an explicit numeric code from -1 to 14, which getValue
 * returns.
 */
package com.aldania.core.data.gdc.enums;

public enum AgreementTypeEnum {

    InvalidValue(-1),
    eSign(0),
    CardHolderAgreement(1),
    DepositAccountAgreement(2),
    PrivacyPolicy(3),
    PartnerPrivacyPolicy(4),
    InformationSharing(5),
    NotificationAgreement(6),
    BillPayAgreement(7),
    TransferAgreement(8),
    ACHPullAgreement(9),
    MRDCAgreement(10),
    WrittenCheckAgreement(11),
    SavingsAccount(12),
    VaultUpGradeAgreement(13),
    WalmartAgreement(14);

    private final int value;

    AgreementTypeEnum(int value) {
        this.value = value;
    }

    /**
     * The code is one less than ordinal(): eSign is ordinal 1 but gives 0, WalmartAgreement is
     * ordinal 15 but gives 14.
     */
    public int getValue() {
        return value;
    }
}
