/*
 * Builds the check-deposit sequence: two deposit intro screens, the shared ECA, phone and email
 * verification steps, a feature agreement intro, the deposit agreement, then an identity intro and
 * an ID scan, ending on one of two summary screens. The summary screen is chosen once, at
 * construction, from a remote boolean, so later changes to that value do not alter a flow that is
 * already built. No decision here is flagged terminal.
 */
package com.aldania.core.flow;

import app.core.flow.base.common.ActivityFlow;
import app.analytics.AppHelper;

import android.app.Activity;

import com.aldania.core.activity.deposit.DepositCheckLandingActivity;
import com.aldania.core.activity.deposit.DepositCheckSummaryActivity;
import com.aldania.core.activity.deposit.DepositCheckV1_5SummaryActivity;
import com.aldania.core.activity.deposit.MRDCAgreementActivity;
import com.aldania.core.activity.everify.DepositCheckFirstActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.IDScanVerifyActivity;
import com.aldania.core.activity.everify.IDVIntroActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

public final class MRDCFlow extends ActivityFlow {

    public MRDCFlow(Class<? extends Activity> initialClassType) {
        super(initialClassType);
        // The remote value is a boxed Boolean that the if below unboxes, so a null result would
        // throw NullPointerException during construction.
        final Boolean isNewMRDCFlow = AppHelper.getRemoteBoolean(6);
        getDecision(initialClassType).setNext(DepositCheckFirstActivity.class, null);
        getDecision(DepositCheckFirstActivity.class).setNext(DepositCheckLandingActivity.class,
            null);
        getDecision(DepositCheckLandingActivity.class).setNext(ECAVerifyInfoActivity.class, null);
        getDecision(ECAVerifyInfoActivity.class).setNext(ECAAgreementActivity.class, null);
        getDecision(ECAAgreementActivity.class).setNext(PhoneVerifyInfoActivity.class, null);
        getDecision(PhoneVerifyInfoActivity.class).setNext(SettingsPersonalInformationPhoneVerifyActivity.class,
            null);
        getDecision(SettingsPersonalInformationPhoneVerifyActivity.class)
            .setNext(EmailVerifyInfoActivity.class, null);
        getDecision(EmailVerifyInfoActivity.class).setNext(SettingsPersonalInformationEmailVerifyActivity.class,
            null);
        getDecision(SettingsPersonalInformationEmailVerifyActivity.class)
            .setNext(FeatureAgreementIntroActivity.class, null);
        getDecision(FeatureAgreementIntroActivity.class).setNext(MRDCAgreementActivity.class,
            null);
        getDecision(MRDCAgreementActivity.class).setNext(IDVIntroActivity.class, null);
        getDecision(IDVIntroActivity.class).setNext(IDScanVerifyActivity.class, null);
        // true leads from the ID scan to DepositCheckSummaryActivity and false to
        // DepositCheckV1_5SummaryActivity; the ID scan decision is set in only one branch, so
        // exactly one summary screen is reachable.
        if (isNewMRDCFlow) {
            getDecision(IDScanVerifyActivity.class).setNext(DepositCheckSummaryActivity.class, null);
        } else {
            getDecision(IDScanVerifyActivity.class).setNext(DepositCheckV1_5SummaryActivity.class, null);
        }
    }
}
