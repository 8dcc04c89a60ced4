/*
 * Sets up the shared agreement flow for the money vault. It chooses the title and the agreement
 * type from two boolean intent extras. With neither extra set, it uses the feature title and the
 * SavingsAccount type. The upgrade extra also controls the accept callbacks. Only in upgrade mode
 * does a failure log an event, set result code 18 and finish. Only in upgrade mode does a success
 * log an event, mark the session expired and set RESULT_OK.
 */
package com.aldania.core.activity.deposit.vault;

import com.solretix.greendot.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

import java.util.HashMap;

import app.analytics.AppHelper;

/***
 * Agreement screen for the money vault feature and the vault upgrade
 */
public class MoneyVaultAgreementActivity extends AgreementVerifyActivity
{
    @Override
    public final void contentLayout()
    {
    }

    @Override
    public final int titleRes()
    {
        // This flag defaults to true, so the feature agreement title is shown unless the caller
        // passes false.
        return getIntent().getBooleanExtra("intent_extra_vault_is_feature_agreement", true) ?
                R.string.money_vault_feature_agreement_title:R.string.vault_upgrade_agreement_title;
    }

    @Override
    public final AgreementTypeEnum agreementType()
    {
        // This flag defaults to false, so callers must opt in to the upgrade agreement.
        return getIntent().getBooleanExtra("intent_extra_vault_upgrade_agreement_type", false) ?
                AgreementTypeEnum.VaultUpGradeAgreement : AgreementTypeEnum.SavingsAccount ;
    }

    @Override
    public final void onAcceptFailed(HashMap<String, String> map)
    {
        // In non-upgrade mode a failure does nothing here and the screen stays open.
        if(getIntent().getBooleanExtra("intent_extra_vault_upgrade_agreement_type", false))
        {
            AppHelper.logEvent("vaultUpgrade.action.agreeFailed", null);
            setResult(18);
            finish();
        }
    }

    @Override
    public final void showError()
    {
    }

    @Override
    public final void onAcceptSucceeded()
    {
        if(getIntent().getBooleanExtra("intent_extra_vault_upgrade_agreement_type", false))
        {
            AppHelper.logEvent("vaultUpgrade.action.agreeSuccess", null);
            UserDataManager session = CoreServices.getUserDataManager();
            // The flag is set on the shared manager, so other code that reads the same session
            // sees it.
            session.isSessionExpired = true;
            // This sets the result only; unlike the failure path, this method does not call
            // finish.
            setResult(RESULT_OK);
        }
    }
}
