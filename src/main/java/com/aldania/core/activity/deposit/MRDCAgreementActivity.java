/*
 * Specializes the shared agreement screen for the MRDC agreement type, giving its title and no
 * extra content layout, and logs an analytics event once the agreement has been presented.
 */
package com.aldania.core.activity.deposit;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class MRDCAgreementActivity extends AgreementVerifyActivity {
    @Override
    public final AgreementTypeEnum agreementType() { return AgreementTypeEnum.MRDCAgreement;}

    @Override
    public final int titleRes() { return R.string.mrdc_verify_title; }

    @Override
    public final void contentLayout() { }

    @Override
    public final void onPresentSucceeded() {
        AppHelper.logEvent("mrdc.state.agmtShown", null);
    }
}
