/*
 * Logs an analytics event at each stage of the bill-pay agreement that AgreementVerifyActivity
 * presents: the present result, the accept attempt and its outcome, and cancelling with back. It
 * adds nothing in contentLayout and gives the agreement kind through agreementType, so the
 * inherited flow decides when each hook runs.
 */
package com.aldania.core.activity.payment;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

import java.util.HashMap;

public class BillPayAgreementActivity extends AgreementVerifyActivity {
    @Override
    public final int titleRes() {
        return R.string.title_feature_agreement;
    }

    @Override
    public final void contentLayout() {
    }

    @Override
    public final void onPresentSucceeded() {
        AppHelper.logEvent("billPayAgreement.state.presentSucceeded", null);
    }

    @Override
    public final void onPresentFailed() {
        AppHelper.logEvent("billPayAgreement.state.presentFailed", null);
    }

    @Override
    public final void onAcceptAttempted() {
        AppHelper.logEvent("billPayAgreement.action.acceptAttempted", null);
    }

    @Override
    public final void onAcceptFailed(HashMap<String, String> data) {
        // Only the failure event carries a payload, the data map passed in; every other event here
        // sends null.
        AppHelper.logEvent("billPayAgreement.state.acceptFailed", data);
    }

    @Override
    public final void onAcceptSucceeded() {
        AppHelper.logEvent("billPayAgreement.state.acceptSucceeded", null);
    }

    @Override
    public final void onBackPressed() {
        // The cancellation is logged before super.onBackPressed, so it is recorded before the
        // inherited back handling runs.
        AppHelper.logEvent("billPayAgreement.action.cancelled", null);
        super.onBackPressed();
    }

    @Override
    public final AgreementTypeEnum agreementType() {
        return AgreementTypeEnum.BillPayAgreement;
    }
}
