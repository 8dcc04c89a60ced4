/*
 * Builds a fixed, linear sequence of screens that leads from a caller-chosen starting activity
 * through the shared ECA info and agreement screens and phone then email verification to an alerts
 * terms agreement, and finally to the alerts settings screen. Each link is registered by calling
 * setNext on the decision obtained for the preceding activity class. Only the last link carries an
 * IntentWrapper, and setNext with null stores no wrapper on the earlier decisions.
 */
package com.aldania.core.flow;

import app.core.flow.base.common.ActivityFlow;

import android.app.Activity;
import android.content.Intent;

import com.aldania.core.activity.everify.AccountAlertsTOSAgreementActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsAlertsActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

public final class AlertSettingsFlow extends ActivityFlow {

    /**
     * dependentAccountId is captured by the anonymous wrapper below and written as an int extra on
     * the intent for SettingsAlertsActivity.
     */
    public AlertSettingsFlow(Class<? extends Activity> initialActivity, int dependentAccountId) {
        super(initialActivity);

        getDecision(initialActivity).setNext(ECAVerifyInfoActivity.class, null);
        getDecision(ECAVerifyInfoActivity.class).setNext(ECAAgreementActivity.class, null);
        getDecision(ECAAgreementActivity.class).setNext(PhoneVerifyInfoActivity.class, null);
        getDecision(PhoneVerifyInfoActivity.class).setNext(SettingsPersonalInformationPhoneVerifyActivity.class, null);
        getDecision(SettingsPersonalInformationPhoneVerifyActivity.class).setNext(EmailVerifyInfoActivity.class, null);
        getDecision(EmailVerifyInfoActivity.class).setNext(SettingsPersonalInformationEmailVerifyActivity.class, null);
        getDecision(SettingsPersonalInformationEmailVerifyActivity.class).setNext(AccountAlertsTOSAgreementActivity.class, null);
        NextStepDecision decision = getDecision(AccountAlertsTOSAgreementActivity.class);
        decision.setNext(SettingsAlertsActivity.class, new IntentWrapper() {
            @Override
            public void configureIntent(Intent intent) {
                intent.putExtra("intent_extra_family_account_dependent_account_id", dependentAccountId);
            }
        });
        // Only this decision is flagged terminal; the earlier decisions keep the default false.
        decision.terminal = true;
    }
}
