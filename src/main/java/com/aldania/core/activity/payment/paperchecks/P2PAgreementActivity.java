/*
 * Points the shared agreement verify screen at the transfer agreement and its title, and logs an
 * analytics event at each step of presenting and accepting it. The base activity decides when each
 * hook runs; these overrides only log, and contentLayout adds nothing.
 */
package com.aldania.core.activity.payment.paperchecks;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

import java.util.HashMap;

public class P2PAgreementActivity extends AgreementVerifyActivity{
    @Override
    public final AgreementTypeEnum agreementType() {
        return AgreementTypeEnum.TransferAgreement;
    }

    @Override
    public final int titleRes() {
        return R.string.title_feature_agreement_p2p;
    }

    @Override
    public final void contentLayout() {
    }

    @Override
    public final void onPresentSucceeded() {
        AppHelper.logEvent("p2pAgreement.state.presentSucceeded", null);
    }

    @Override
    public final void onPresentFailed() {
        AppHelper.logEvent("p2pAgreement.state.presentFailed", null);
    }

    @Override
    public final void onAcceptAttempted() {
        AppHelper.logEvent("p2pAgreement.action.acceptAttempted", null);
    }

    @Override
    public final void onAcceptSucceeded() {
        AppHelper.logEvent("p2pAgreement.state.acceptSucceeded", null);
    }

    @Override
    public final void onAcceptFailed(HashMap<String, String> result) {
        AppHelper.logEvent("p2pAgreement.state.acceptFailed", null);
    }

    @Override
    public final void onBackPressed() {
        AppHelper.logEvent("p2pAgreement.action.cancelled", null);
        // The cancel event is logged first, then the base class handles back as usual.
        super.onBackPressed();
    }
}
