/*
 * Shows the prize savings figures, eligible entries and average daily vault balance, taken from
 * the prepaid account fields in the user data manager. It also offers buttons to start a vault
 * transfer, view the vault agreement and open the official rules web page. The activity registers
 * as a listener on the user data manager in onCreate and removes itself in onDestroy. When offline
 * mode is flagged on resume, it clears the flag, expires reward info and reloads the partial
 * summary. In onServiceResult, request code 10 either refreshes the figures or shows error dialog
 * 1904.
 */
package com.aldania.core.activity.deposit.vault;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.PrizeSavingsData;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;

public class PrizeSavingsInfoActivity extends BaseActivity {
    public TextView entriesTextView;
    public TextView averageBalanceTextView;
    public AccountDataManager accountDataManager;
    public UserDataManager userDataManager;
    /**
     * Read from the intent extra, defaulting to false, and passed to the vault transfer flow.
     */
    public boolean navigateDirectly = false;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_savings);
        userDataManager = CoreServices.getUserDataManager();
        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        // Registration lets this activity receive onServiceResult calls; onDestroy undoes it.
        userDataManager.addListener(this);
        titleBar.setTitleResource(R.string.money_vault_pls_name);
        navigateDirectly = getIntent().getBooleanExtra("intent_extra_navigate_directly",
                false);
        entriesTextView = findViewById(R.id.entris_times_txt);
        averageBalanceTextView = findViewById(R.id.average_daily_vault_banlance_txt);
        // Fills the views at once from the cached account data, before any reload.
        updatePrizeSavingsInfo();

        AppHelper.logEvent("prizeSavings.state.presentSucceeded", null);
    }

    @Override
    public final void onDestroy() {
        // Guards the case where the manager was never assigned.
        if (userDataManager != null) {
            userDataManager.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The flag is cleared first, so a later resume does not start another load.
        if (userDataManager.isOfflineMode) {
            userDataManager.isOfflineMode = false;
            // The progress dialog is hidden only in onServiceResult, when request code 10 arrives.
            showProgressDialog(R.string.dialog_loading_msg);
            userDataManager.expireRewardInfo();
            userDataManager.loadPartialSummary(this, userDataManager.getPrepaidAccountId());
        }
    }

    public final void updatePrizeSavingsInfo() {
        PrizeSavingsData prizeSavingsData = null;
        AccountFields tempPrepaidAccountFields = CoreServices.getUserDataManager().getPrepaidAccountFields();
        // A missing fields object or a missing PrizeSaving block is logged as an exception, and
        // the zero fallback below is then shown.
        if (tempPrepaidAccountFields != null && tempPrepaidAccountFields.PrizeSaving != null) {
            prizeSavingsData = tempPrepaidAccountFields.PrizeSaving;
        } else {
            AppHelper.logException("There is no prize savings data in account/summary response", new Exception("There is no prize savings data in account/summary response"));
        }

        if (prizeSavingsData != null) {
            int entries = prizeSavingsData.EligibleEntries;
            String avgBalance = LptUtil.formatMoney(prizeSavingsData.AvgDailyBalance);
            entriesTextView.setText(String.valueOf(entries));
            averageBalanceTextView.setText(getString(R.string.vault_prize_savings_subtitle, avgBalance));
        } else {
            // With no data, the screen shows 0 entries and a zero amount, formatted the same way
            // as a real balance.
            String avgBalance = LptUtil.formatMoney(0L);
            entriesTextView.setText(String.valueOf(0));
            averageBalanceTextView.setText(getString(R.string.vault_prize_savings_subtitle, avgBalance));
        }
    }

    @Override
    public final void onServiceResult(final int requestCode, final int errorCode, final Object resultObj) {
        super.onServiceResult(requestCode, errorCode, resultObj);

        // Views and dialogs are touched only inside runOnUiThread, whatever thread delivers the
        // result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == 10) {
                    hideProgressDialog();
                    // Error codes other than 0 and 1 only hide the progress dialog.
                    switch (errorCode) {
                        case 0:
                            updatePrizeSavingsInfo();
                            break;
                        case 1:
                            showDialogById(1904);
                            break;
                    }
                }
            }
        });
    }

    public void onClickStashSomeButton(View view) {
        AppHelper.logEvent("prizeSavings.actions.saveNow", null);
        // navigateDirectly is the fourth argument; the other flags are fixed for this entry point.
        CoreServices.instance.featureFlowManager.startMoneyVaultTransfer(this, true, false, navigateDirectly, false);
    }

    public void onClickVaultAgreement(View view) {
        Intent agreementIntent = new Intent(this, ViewMoneyVaultAgreementActivity.class);
        // Tells the agreement screen whether the account already has the vault upgrade agreement.
        agreementIntent.putExtra(
                "intent_extra_vault_upgrade_agreement_type",
                accountDataManager.hasAgreement(AgreementTypeEnum.VaultUpGradeAgreement));
        agreementIntent.putExtra(
                "intent_extra_vault_is_feature_agreement", true);
        startActivity(agreementIntent);
    }


    public void onClickOfficialRules(View view) {
        AppHelper.logEvent("prizeSavings.action.officialRules", null);
        Intent tempIntent = new Intent(PrizeSavingsInfoActivity.this, WebViewActivity.class);
        tempIntent.putExtra("webview_title", getString(R.string.official_rules));
        tempIntent.putExtra("webview_url", getString(R.string.official_rules_url));
        startActivity(tempIntent);
    }

    //create dialog
    @Override
    public final Dialog onCreateDialog(int dialogID) {
        // Only id 1904 is handled; any other id returns null.
        switch (dialogID) {
            case 1904:
                return HoloDialog.showMessageResDialog(
                        PrizeSavingsInfoActivity.this,
                        R.string.generic_error_msg);
        }

        return null;
    }
}
