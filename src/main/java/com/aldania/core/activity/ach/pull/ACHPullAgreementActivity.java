/*
 * Agreement screen for ACH pull that gives AgreementVerifyActivity its agreement type and title.
 * It leaves the presentation-success and content-layout hooks empty.
 */
package com.aldania.core.activity.ach.pull;

import com.solretix.greendot.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class ACHPullAgreementActivity extends AgreementVerifyActivity {

    @Override
    public void onPresentSucceeded() {
    }

    @Override
    public AgreementTypeEnum agreementType() {
        return AgreementTypeEnum.ACHPullAgreement;
    }

    @Override
    public void contentLayout() {
    }

    @Override
    public int titleRes() {
        return R.string.title_feature_agreement;
    }
}
