/*
 * Builds one of several payment setup sequences, each starting at a caller-chosen activity and
 * walking through the shared ECA and verification screens before a feature-specific agreement and
 * landing screen. The int constructor picks the sequence from accountType. The Class constructor
 * always builds the bill pay sequence and lets the caller replace its final screen. Only the
 * accountType 3 sequence flags a decision terminal, and in it the last step leads back to the
 * starting activity.
 */
package com.aldania.core.flow;

import app.core.flow.base.common.ActivityFlow;

import com.aldania.core.activity.ach.pull.ACHPullAgreementActivity;
import com.aldania.core.activity.ach.pull.ACHPullDashboardActivity;
import com.aldania.core.activity.ach.pull.ACHPullWebViewActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.IDScanVerifyActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.payment.BillPayAgreementActivity;
import com.aldania.core.activity.payment.BillPayPayeeListActivity;
import com.aldania.core.activity.payment.P2PPayeeListActivity;
import com.aldania.core.activity.payment.paperchecks.P2PAgreementActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

public final class P2PFlow extends ActivityFlow {

    /**
     * accountType 1 yields the ACH pull sequence, 3 a shortened verification sequence, and every
     * other value, such as 0 or 2, the person-to-person payment sequence. The raw Class parameter
     * accepts any class, not only Activity subclasses, with no compile-time check.
     */
    public P2PFlow(Class initialActivity, int accountType) {
        super(initialActivity);

        switch (accountType) {
            case 1:
                // The ACH pull sequence adds the feature agreement, an ID scan and a web view step
                // before the dashboard, and is not flagged terminal here.
                getDecision(initialActivity).setNext(ECAVerifyInfoActivity.class, null);
                getDecision(ECAVerifyInfoActivity.class).setNext(ECAAgreementActivity.class, null);
                getDecision(ECAAgreementActivity.class).setNext(PhoneVerifyInfoActivity.class, null);
                getDecision(PhoneVerifyInfoActivity.class).setNext(SettingsPersonalInformationPhoneVerifyActivity.class, null);
                getDecision(SettingsPersonalInformationPhoneVerifyActivity.class).setNext(EmailVerifyInfoActivity.class, null);
                getDecision(EmailVerifyInfoActivity.class).setNext(SettingsPersonalInformationEmailVerifyActivity.class, null);
                getDecision(SettingsPersonalInformationEmailVerifyActivity.class).setNext(FeatureAgreementIntroActivity.class, null);
                getDecision(FeatureAgreementIntroActivity.class).setNext(ACHPullAgreementActivity.class, null);
                getDecision(ACHPullAgreementActivity.class).setNext(IDScanVerifyActivity.class, null);
                getDecision(IDScanVerifyActivity.class).setNext(ACHPullWebViewActivity.class, null);
                getDecision(ACHPullWebViewActivity.class).setNext(ACHPullDashboardActivity.class, null);
                break;
            case 3:
                getDecision(initialActivity).setNext(ECAVerifyInfoActivity.class, null);
                getDecision(ECAVerifyInfoActivity.class).setNext(ECAAgreementActivity.class, null);
                // Unlike the other branches, the ECA agreement leads straight to email
                // verification, so neither phone screen is part of this sequence.
                getDecision(ECAAgreementActivity.class).setNext(EmailVerifyInfoActivity.class, null);
                getDecision(EmailVerifyInfoActivity.class).setNext(SettingsPersonalInformationEmailVerifyActivity.class, null);
                // Ends by returning to the starting activity
                NextStepDecision decision = getDecision(SettingsPersonalInformationEmailVerifyActivity.class);
                decision.setNext(initialActivity, null);
                decision.terminal = true;
                break;
            default:
                // Any unlisted accountType falls here; this sequence ends at the payee list after
                // the person-to-person agreement and sets no terminal flag.
                getDecision(initialActivity).setNext(ECAVerifyInfoActivity.class, null);
                getDecision(ECAVerifyInfoActivity.class).setNext(ECAAgreementActivity.class, null);
                getDecision(ECAAgreementActivity.class).setNext(PhoneVerifyInfoActivity.class, null);
                getDecision(PhoneVerifyInfoActivity.class).setNext(SettingsPersonalInformationPhoneVerifyActivity.class, null);
                getDecision(SettingsPersonalInformationPhoneVerifyActivity.class).setNext(EmailVerifyInfoActivity.class, null);
                getDecision(EmailVerifyInfoActivity.class).setNext(SettingsPersonalInformationEmailVerifyActivity.class, null);
                getDecision(SettingsPersonalInformationEmailVerifyActivity.class).setNext(FeatureAgreementIntroActivity.class, null);
                getDecision(FeatureAgreementIntroActivity.class).setNext(P2PAgreementActivity.class, null);
                getDecision(P2PAgreementActivity.class).setNext(P2PPayeeListActivity.class, null);
                break;
        }
    }

    /**
     * Passing a null literal as the second argument selects this constructor rather than the int
     * one, because an int cannot be null. A null activityClass makes the bill pay agreement lead
     * to BillPayPayeeListActivity, and any other class replaces that final screen.
     */
    public P2PFlow(Class initialActivity, Class activityClass) {
        super(initialActivity);

        getDecision(initialActivity).setNext(ECAVerifyInfoActivity.class, null);
        getDecision(ECAVerifyInfoActivity.class).setNext(ECAAgreementActivity.class, null);
        getDecision(ECAAgreementActivity.class).setNext(PhoneVerifyInfoActivity.class, null);
        getDecision(PhoneVerifyInfoActivity.class).setNext(SettingsPersonalInformationPhoneVerifyActivity.class, null);
        getDecision(SettingsPersonalInformationPhoneVerifyActivity.class).setNext(EmailVerifyInfoActivity.class, null);
        getDecision(EmailVerifyInfoActivity.class).setNext(SettingsPersonalInformationEmailVerifyActivity.class, null);
        getDecision(SettingsPersonalInformationEmailVerifyActivity.class).setNext(FeatureAgreementIntroActivity.class, null);
        getDecision(FeatureAgreementIntroActivity.class).setNext(BillPayAgreementActivity.class, null);
        // Neither outcome flags this decision terminal, so the bill pay sequence carries no
        // terminal marker in this constructor.
        getDecision(BillPayAgreementActivity.class)
                .setNext(activityClass == null ? BillPayPayeeListActivity.class : activityClass, null);
    }
}
