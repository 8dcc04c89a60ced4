/*
 * Builds paper check setup sequences from a caller-chosen starting activity. The int constructor
 * builds short verification-only sequences selected by accountType. The Class constructor runs the
 * full ECA and verification steps, the feature agreement intro and the paper check agreement
 * before a final screen the caller can replace. Only the accountType 2 sequence flags a decision
 * terminal.
 */
package com.aldania.core.flow;

import app.core.flow.base.common.ActivityFlow;

import com.aldania.core.activity.ach.push.AddACHLinkedAccountActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckFirstScreenDecideActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

public final class PaperCheckFlow extends ActivityFlow {

    public PaperCheckFlow(Class initialClassType, int accountType) {
        super(initialClassType);

        // default is written first, but Java still matches case 2 exactly, so any accountType
        // other than 2, for example 0 or 1, takes the default sequence; its break keeps it from
        // falling into case 2.
        switch (accountType) {
            default:

                // This sequence skips the ECA screens and goes from phone and email verification
                // straight to adding a linked ACH account, with no terminal flag.
                getDecision(initialClassType).setNext(PhoneVerifyInfoActivity.class, null);
                getDecision(PhoneVerifyInfoActivity.class).setNext(SettingsPersonalInformationPhoneVerifyActivity.class, null);
                getDecision(SettingsPersonalInformationPhoneVerifyActivity.class)
                        .setNext(EmailVerifyInfoActivity.class, null);
                getDecision(EmailVerifyInfoActivity.class).setNext(SettingsPersonalInformationEmailVerifyActivity.class, null);
                getDecision(SettingsPersonalInformationEmailVerifyActivity.class)
                        .setNext(AddACHLinkedAccountActivity.class, null);
                break;
            case 2:

                // Case 2 stops after the phone settings screen; email verification is not part of
                // it.
                getDecision(initialClassType).setNext(PhoneVerifyInfoActivity.class, null);
                getDecision(PhoneVerifyInfoActivity.class).setNext(SettingsPersonalInformationPhoneVerifyActivity.class, null);
                // Ends by returning to the starting activity
                NextStepDecision decision = getDecision(SettingsPersonalInformationPhoneVerifyActivity.class);
                decision.setNext(initialClassType, null);
                decision.terminal = true;
                break;
        }
    }

    /**
     * A null literal as the second argument selects this constructor over the int one. A null
     * activityClass makes the paper check agreement lead to PaperCheckFirstScreenDecideActivity;
     * otherwise the given class follows it.
     */
    public PaperCheckFlow(Class initialClassType, Class activityClass) {
        super(initialClassType);

        getDecision(initialClassType).setNext(ECAVerifyInfoActivity.class, null);
        getDecision(ECAVerifyInfoActivity.class).setNext(ECAAgreementActivity.class, null);
        getDecision(ECAAgreementActivity.class).setNext(PhoneVerifyInfoActivity.class, null);
        getDecision(PhoneVerifyInfoActivity.class).setNext(SettingsPersonalInformationPhoneVerifyActivity.class, null);
        getDecision(SettingsPersonalInformationPhoneVerifyActivity.class).setNext(EmailVerifyInfoActivity.class, null);
        getDecision(EmailVerifyInfoActivity.class).setNext(SettingsPersonalInformationEmailVerifyActivity.class, null);
        getDecision(SettingsPersonalInformationEmailVerifyActivity.class).setNext(FeatureAgreementIntroActivity.class, null);
        getDecision(FeatureAgreementIntroActivity.class).setNext(PaperCheckAgreementActivity.class, null);
        getDecision(PaperCheckAgreementActivity.class)
                .setNext(activityClass == null ? PaperCheckFirstScreenDecideActivity.class : activityClass, null);
    }
}
