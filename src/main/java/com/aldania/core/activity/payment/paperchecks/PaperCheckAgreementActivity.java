/*
 * Configures the shared agreement verify screen for the written check agreement under the paper
 * checks agreement title, adding no content layout of its own.
 */
package com.aldania.core.activity.payment.paperchecks;

import com.solretix.greendot.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class PaperCheckAgreementActivity extends AgreementVerifyActivity {
    @Override
    public final AgreementTypeEnum agreementType() {
        return AgreementTypeEnum.WrittenCheckAgreement;
    }

    @Override
    public final int titleRes() {
        return R.string.paper_checks_feature_agreement_title;
    }

    @Override
    public final void contentLayout() {

    }

}
