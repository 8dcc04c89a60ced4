/*
 * Configures the shared agreement-verify screen for the notification agreement with its own title.
 * It leaves the content-layout hook empty, so only the base web view layout is used.
 */
package com.aldania.core.activity.everify;

import com.solretix.greendot.R;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class AccountAlertsTOSAgreementActivity extends AgreementVerifyActivity {
    @Override
    public final void contentLayout() {
        // ignore
    }

    @Override
    public final AgreementTypeEnum agreementType() {
        return AgreementTypeEnum.NotificationAgreement;
    }

    @Override
    public final int titleRes() {
        return R.string.aatos_verify_title;
    }
}
