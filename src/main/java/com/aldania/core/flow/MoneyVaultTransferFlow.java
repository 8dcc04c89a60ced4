/*
 * Builds the vault transfer sequence: shared ECA, phone and email verification, a feature
 * agreement intro, a tax withholding check, the vault agreement, and finally the transfer screen,
 * where the flow is flagged terminal. The constructor arguments are captured by two anonymous
 * IntentWrapper instances. One is attached to the link into the agreement screen and one to the
 * link into the transfer screen, so the arguments are written as extras only onto those two
 * intents.
 */
package com.aldania.core.flow;

import app.core.flow.base.common.ActivityFlow;

import android.app.Activity;
import android.content.Intent;

import com.aldania.core.activity.deposit.vault.MoneyVaultAgreementActivity;
import com.aldania.core.activity.deposit.vault.MoneyVaultTransferActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

public final class MoneyVaultTransferFlow extends ActivityFlow {

    /**
     * upgradeAgreementType and navigateDirectly are boxed Booleans, so putExtra resolves them to
     * its Serializable overload and a null is passed through without unboxing; isStash and
     * forceStartTutorial use the primitive boolean overload.
     */
    public MoneyVaultTransferFlow(Class<? extends Activity> initialClassType, final boolean isStash,
        final boolean forceStartTutorial, final Boolean upgradeAgreementType,
        final Boolean navigateDirectly) {
        super(initialClassType);

        getDecision(initialClassType).setNext(ECAVerifyInfoActivity.class,
            null);
        getDecision(ECAVerifyInfoActivity.class).setNext(ECAAgreementActivity.class, null);
        getDecision(ECAAgreementActivity.class).setNext(PhoneVerifyInfoActivity.class, null);
        getDecision(PhoneVerifyInfoActivity.class).setNext(SettingsPersonalInformationPhoneVerifyActivity.class,
            null);
        getDecision(SettingsPersonalInformationPhoneVerifyActivity.class).setNext(EmailVerifyInfoActivity.class,
            null);
        getDecision(EmailVerifyInfoActivity.class).setNext(SettingsPersonalInformationEmailVerifyActivity.class,
            null);
        getDecision(SettingsPersonalInformationEmailVerifyActivity.class).setNext(FeatureAgreementIntroActivity.class,
            null);
        getDecision(FeatureAgreementIntroActivity.class).setNext(VerifyTaxWithholdingActivity.class,
            null);
        getDecision(VerifyTaxWithholdingActivity.class).setNext(MoneyVaultAgreementActivity.class,
            new IntentWrapper() {
                @Override
                public void configureIntent(Intent intent) {
                    intent.putExtra("intent_extra_vault_upgrade_agreement_type", upgradeAgreementType);
                    // The feature-agreement flag is always true on this path, whatever the
                    // constructor arguments are.
                    intent.putExtra("intent_extra_vault_is_feature_agreement", true);
                }
            }
        );
        NextStepDecision decision = getDecision(MoneyVaultAgreementActivity.class);
        decision.setNext(MoneyVaultTransferActivity.class,
            new IntentWrapper() {
                @Override
                public void configureIntent(Intent intent) {
                    intent.putExtra("vault_is_stash", isStash);
                    intent.putExtra("vault_force_start_tutorial", forceStartTutorial);
                    intent.putExtra("intent_extra_navigate_directly", navigateDirectly);
                }
            }
        );
        // Marked terminal on the agreement decision, whose next step is the transfer screen.
        decision.terminal = true;
    }
}
