/*
 * Builds and starts multi-screen feature flows: check deposit, P2P send, paper check, bill pay,
 * ACH pull, money vault transfer and alert settings. Several start methods first block the user
 * with an error dialog or toast. Each method that builds a flow stores it in the shared flow field
 * of CoreServices.instance.featureFlowManager, marks screens to skip from allow-condition codes
 * and accepted agreements, and calls next from the starting activity. Later screens call
 * resumeFlow to advance that stored flow. The vault path may first send a W9 eligibility request,
 * and showW9Dialog builds the dialogs for it.
 */
package com.aldania.core.managers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.flow.DialogActionListener;
import app.flow.DialogDismissListener;
import app.flow.DismissDialogListener;
import app.flow.VaultFlowListener;
import app.core.flow.base.common.ActivityFlow;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.ach.pull.ACHPullAgreementActivity;
import com.aldania.core.activity.ach.pull.ACHPullWebViewActivity;
import com.aldania.core.activity.deposit.DepositCheckLandingActivity;
import com.aldania.core.activity.deposit.MRDCAgreementActivity;
import com.aldania.core.activity.deposit.vault.CommonErrorMessagePageActivity;
import com.aldania.core.activity.deposit.vault.MoneyVaultAgreementActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.activity.everify.AccountAlertsTOSAgreementActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.IDScanVerifyActivity;
import com.aldania.core.activity.everify.IDVIntroActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.payment.BillPayAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.P2PAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckAgreementActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.data.gdc.enums.MrdcEligibilityStatusEnum;
import com.aldania.core.data.gdc.enums.VaultStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.flow.AlertSettingsFlow;
import com.aldania.core.flow.MRDCFlow;
import com.aldania.core.flow.MoneyVaultTransferFlow;
import com.aldania.core.flow.P2PFlow;
import com.aldania.core.flow.PaperCheckFlow;
import com.aldania.core.network.account.packets.GetW9EligibilityPacket;
import com.aldania.core.service.CoreServices;

import java.util.concurrent.atomic.AtomicBoolean;

import app.tracking.AnalyticsTracker;
import app.tracking.AppDefaults;

import logging.AppLogger;

public final class FeatureFlowManager {

    /**
     * The one flow in progress. Every flow-building method overwrites it, so starting another
     * feature drops the earlier flow. It stays null until the first start and is never cleared
     * here.
     */
    public ActivityFlow flow;

    /**
     * Screens inside a flow call this to move on. `from` is finished in both branches, after next
     * has run. So the calling screen closes even when no flow is stored, and then only a debug
     * line is logged.
     */
    public void resumeFlow(Activity from) {
        if (flow != null) {
            flow.next(from);
        }
        else{
            AppLogger.debug("There is no feature flow for the activity: " + from.getClass().getSimpleName());
        }

        from.finish();
    }

    /**
     * Gate first, then build an MRDCFlow and trim it. Example: status IDNotVerified, eSign
     * accepted, MRDC agreement not accepted. This skips only the two ECA screens, so the intro,
     * MRDC agreement and both ID screens stay, along with the landing and phone/email screens
     * their own checks allow.
     */
    public static void startCheckDeposit(BaseActivity activity, MrdcEligibilityStatusEnum status) {

        UserDataManager udm = CoreServices.getUserDataManager();

        // The CRVNotRemoved allow condition on Funding.CheckDeposit, or the activation check
        // below, stops the method before any flow is stored. The shared field therefore keeps
        // whatever flow was there.
        boolean isCrvRemoved = udm.hasAllowConditionCode("Funding.CheckDeposit", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved);
        // True when Card.Activate is allowed (defaulting to false) or carries any allow condition.
        // The same expression gates the P2P, paper check and bill pay starts.
        boolean activationLocked = udm.isFeatureAllowed("Card.Activate", false) || udm.hasAllowCondition("Card.Activate");

        if ( isCrvRemoved || activationLocked ) {
            // Returning here leaves the caller on screen with the dialog and builds no flow.
            activity.showErrorDialog(1927);
            return;
        }

        AccountDataManager adm = udm.getPrepaidAccountDataManager();

        ActivityFlow flow = new MRDCFlow(activity.getClass());
        // The stored object is the same instance that the skip calls below change, so screens
        // resuming through resumeFlow see every skip.
        CoreServices.instance.featureFlowManager.flow = flow;

        // A PreRequisitesNotMet status never skips the landing screen here, even after the user
        // has seen it.
        if (status != MrdcEligibilityStatusEnum.PreRequisitesNotMet && CoreServices.getUserState().getHasSeenDepositCheckLandingScreen())
        {
            flow.skip(DepositCheckLandingActivity.class);
        }

        // The phone screens stay only while the feature has the UnverifiedPhone condition. The
        // info screen and the settings verify screen are always skipped together, and the email
        // block below follows the same rule.
        if (!udm.hasAllowConditionCode("Funding.CheckDeposit", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone)) {
            flow.skip(PhoneVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationPhoneVerifyActivity.class);
        }

        if (!udm.hasAllowConditionCode("Funding.CheckDeposit", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail)) {
            flow.skip(EmailVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationEmailVerifyActivity.class);
        }

        // Together with the next block, FeatureAgreementIntroActivity survives only when eSign is
        // accepted and the feature agreement is not. Either other case skips it.
        if (adm.isAgreementAccepted(AgreementTypeEnum.eSign)) {
            flow.skip(ECAVerifyInfoActivity.class);
            flow.skip(ECAAgreementActivity.class);
        } else {
            flow.skip(FeatureAgreementIntroActivity.class);
        }

        if (adm.isAgreementAccepted(AgreementTypeEnum.MRDCAgreement)) {
            flow.skip(FeatureAgreementIntroActivity.class);
            flow.skip(MRDCAgreementActivity.class);
        }

        // Any status other than IDNotVerified drops both ID screens.
        if (status != MrdcEligibilityStatusEnum.IDNotVerified) {
            flow.skip(IDVIntroActivity.class);
            flow.skip(IDScanVerifyActivity.class);
        }

        // Unlike resumeFlow, this does not finish the starting activity.
        flow.next(activity);
    }

    /**
     * Same gate and trimming as check deposit, keyed on Payment.P2PSend. It shows error 1926 and
     * uses TransferAgreement as the feature agreement. It has no landing or ID steps.
     */
    public static void startP2PSend(BaseActivity activity) {

        UserDataManager udm = CoreServices.getUserDataManager();

        boolean isCrvRemoved = udm.hasAllowConditionCode("Payment.P2PSend", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved);
        boolean activationLocked = udm.isFeatureAllowed("Card.Activate", false) || udm.hasAllowCondition("Card.Activate");

        if ( isCrvRemoved || activationLocked ) {
            activity.showErrorDialog(1926);
            return;
        }

        // Built with 0 here, while startAchPull builds P2PFlow with 1 and startBillPay with a
        // target class.
        ActivityFlow flow = new P2PFlow(activity.getClass(), 0);
        CoreServices.instance.featureFlowManager.flow = flow;

        AccountDataManager adm = udm.getPrepaidAccountDataManager();

        if (!udm.hasAllowConditionCode("Payment.P2PSend", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone)) {
            flow.skip(PhoneVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationPhoneVerifyActivity.class);
        }

        if (!udm.hasAllowConditionCode("Payment.P2PSend", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail)) {
            flow.skip(EmailVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationEmailVerifyActivity.class);
        }

        if (adm.isAgreementAccepted(AgreementTypeEnum.eSign)) {
            flow.skip(ECAVerifyInfoActivity.class);
            flow.skip(ECAAgreementActivity.class);
        } else {
            flow.skip(FeatureAgreementIntroActivity.class);
        }

        if (adm.isAgreementAccepted(AgreementTypeEnum.TransferAgreement)) {
            flow.skip(FeatureAgreementIntroActivity.class);
            flow.skip(P2PAgreementActivity.class);
        }

        flow.next(activity);
    }

    /**
     * Same pattern keyed on WrittenCheck. `target` goes into PaperCheckFlow, and the
     * PaperCheckAgreementActivity screen is dropped once WrittenCheckAgreement is accepted.
     */
    public static void startPaperCheck(BaseActivity activity, Class target) {

        final UserDataManager udm = CoreServices.getUserDataManager();

        boolean isCrvRemoved = udm.hasAllowConditionCode("WrittenCheck", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved);
        boolean activationLocked = udm.isFeatureAllowed("Card.Activate", false) || udm.hasAllowCondition("Card.Activate");
        if ( isCrvRemoved || activationLocked ) {
            activity.showErrorDialog(1926);
            return;
        }

        ActivityFlow flow = new PaperCheckFlow(activity.getClass(), target);
        CoreServices.instance.featureFlowManager.flow = flow;

        final AccountDataManager adm = udm.getPrepaidAccountDataManager();

        if (!udm.hasAllowConditionCode("WrittenCheck", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone)) {
            flow.skip(PhoneVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationPhoneVerifyActivity.class);
        }

        if (!udm.hasAllowConditionCode("WrittenCheck", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail)) {
            flow.skip(EmailVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationEmailVerifyActivity.class);
        }

        if (adm.isAgreementAccepted(AgreementTypeEnum.eSign)) {
            flow.skip(ECAVerifyInfoActivity.class);
            flow.skip(ECAAgreementActivity.class);
        } else {
            flow.skip(FeatureAgreementIntroActivity.class);
        }

        if (adm.isAgreementAccepted(AgreementTypeEnum.WrittenCheckAgreement)) {
            flow.skip(FeatureAgreementIntroActivity.class);
            flow.skip(PaperCheckAgreementActivity.class);
        }

        flow.next(activity);
    }

    /**
     * Keyed on Payment.BillPay with the BillPayAgreement. It builds a P2PFlow with `target`, not a
     * bill-pay-specific flow class.
     */
    public static void startBillPay(BaseActivity activity, Class target) {

        final UserDataManager udm = CoreServices.getUserDataManager();

        boolean isCrvRemoved = udm.hasAllowConditionCode("Payment.BillPay", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved);
        boolean activationLocked = udm.isFeatureAllowed("Card.Activate", false) || udm.hasAllowCondition("Card.Activate");
        if ( isCrvRemoved || activationLocked ) {
            activity.showErrorDialog(1926);
            return;
        }

        ActivityFlow flow = new P2PFlow(activity.getClass(), target);

        CoreServices.instance.featureFlowManager.flow = flow;

        final AccountDataManager adm = udm.getPrepaidAccountDataManager();

        if (!udm.hasAllowConditionCode("Payment.BillPay", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone)) {
            flow.skip(PhoneVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationPhoneVerifyActivity.class);
        }

        if (!udm.hasAllowConditionCode("Payment.BillPay", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail)) {
            flow.skip(EmailVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationEmailVerifyActivity.class);
        }

        if (adm.isAgreementAccepted(AgreementTypeEnum.eSign)) {
            flow.skip(ECAVerifyInfoActivity.class);
            flow.skip(ECAAgreementActivity.class);
        } else {
            flow.skip(FeatureAgreementIntroActivity.class);
        }

        if (adm.isAgreementAccepted(AgreementTypeEnum.BillPayAgreement)) {
            flow.skip(FeatureAgreementIntroActivity.class);
            flow.skip(BillPayAgreementActivity.class);
        }

        flow.next(activity);
    }

    /**
     * No blocking gate: the flow is always stored and started. `verified` false drops
     * IDScanVerifyActivity, and `webAuthDone` false drops ACHPullWebViewActivity.
     */
    public static void startAchPull(BaseActivity baseActivity, boolean verified, boolean webAuthDone) {

        final UserDataManager udm = CoreServices.getUserDataManager();

        ActivityFlow flow = new P2PFlow(baseActivity.getClass(), 1);

        CoreServices.instance.featureFlowManager.flow = flow;

        final AccountDataManager adm = udm.getPrepaidAccountDataManager();

        if (!udm.hasAllowConditionCode("Transfer.ACHPull", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone)) {
            flow.skip(PhoneVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationPhoneVerifyActivity.class);
        }

        if (!udm.hasAllowConditionCode("Transfer.ACHPull", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail)) {
            flow.skip(EmailVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationEmailVerifyActivity.class);
        }

        if (adm.isAgreementAccepted(AgreementTypeEnum.eSign)) {
            flow.skip(ECAVerifyInfoActivity.class);
            flow.skip(ECAAgreementActivity.class);
        } else {
            flow.skip(FeatureAgreementIntroActivity.class);
        }

        // As in the other flows, the intro remains only when eSign is accepted and
        // ACHPullAgreement is not.
        if (adm.isAgreementAccepted(AgreementTypeEnum.ACHPullAgreement)) {
            flow.skip(FeatureAgreementIntroActivity.class);
            flow.skip(ACHPullAgreementActivity.class);
        }

        if (!verified) {
            flow.skip(IDScanVerifyActivity.class);
        }

        if (!webAuthDone) {
            flow.skip(ACHPullWebViewActivity.class);
        }

        flow.next(baseActivity);
    }

    /**
     * An instance method, because `this` is handed to the VaultFlowListener. When allowVault is
     * true and the upgrade agreement is accepted, it checks connectivity and sends a W9
     * eligibility request. Otherwise it goes straight to launchMoneyVaultFlow with the
     * tax-withholding flag false.
     */
    public void startMoneyVaultTransfer( final BaseActivity activity, final boolean allowVault, final boolean allowDeposit, final boolean allowAgreement, boolean allowReview ) {

        final UserDataManager udm = CoreServices.getUserDataManager();
        final AccountDataManager adm = udm.getPrepaidAccountDataManager();

        final boolean isFeatureEnabled = udm.isFeatureEnabled("Vault.Transfer");

        // Both accounts and both available balances must be non-null. Code below reads
        // getPrepaidAccount2().VaultStatus without its own null check, relying on this test.
        boolean hasRequiredData =(udm.getPrepaidAccount() != null && udm.getPrepaidAccount().getAvailableBalance() != null) &&(udm.getPrepaidAccount2() != null && udm.getPrepaidAccount2().getAvailableBalance() != null);
        if (!isFeatureEnabled || !hasRequiredData) {
            Toast.makeText(activity, R.string.money_vault_account_issue, Toast.LENGTH_LONG).show();
            AppLogger.debug("Money vault transfer is not eligible here");
            return;
        }

        // Check for Vault upgrade need
        boolean vaultNotActivated = VaultStatusEnum.NotActivated == udm.getPrepaidAccount2().VaultStatus;
        // True only when the vault is NotActivated or allowReview is set, and an upgrade agreement
        // exists. Example: vault already active with allowReview false gives false, whatever
        // agreements exist.
        boolean showUpgradeScreen = false;
        if ( vaultNotActivated || allowReview ) {
            showUpgradeScreen = adm.hasAgreement(AgreementTypeEnum.VaultUpGradeAgreement);
        }

        String[] eventValues = AnalyticsTracker.defaultEventValues;

        // Passed on as isVaultAgreementAccepted, so "verified" here means the
        // VaultUpGradeAgreement is accepted.
        final boolean isSavingAccountVerified = adm.isAgreementAccepted(AgreementTypeEnum.VaultUpGradeAgreement);
        // Starts false. The direct path passes get(), so it is false there, while the network path
        // gives the AtomicBoolean itself to the listener.
        final AtomicBoolean isVerifyTaxWithHoldingAlreadyDone = new AtomicBoolean(false);

        // If applicable, get current tax withholding status and continue
        if (allowVault && isSavingAccountVerified) {
            Boolean defaultsEnabled = AppDefaults.enabled;

            // Check if device is connected to network
            Context appContext = activity.getApplicationContext();
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(appContext.CONNECTIVITY_SERVICE);
            boolean isDeviceConnected = false;

            // Counts as connected only with an active network whose capabilities report Wi-Fi,
            // cellular, Ethernet, Bluetooth or VPN transport. A null network or null capabilities
            // means offline.
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                isDeviceConnected = networkCapabilities != null &&
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
            }

            // If the device is connected, request the W9 eligibility; otherwise show the common error page.
            if (isDeviceConnected) {

                // The listener is registered with the data manager before sendPacket, and the
                // numbers 232 and 233 are passed through unchanged.
                activity.showProgressDialog(R.string.dialog_loading_msg);
                DataManager dataManager = GatewayAPIManager.getInstance();
                VaultFlowListener vaultFlowListener = new VaultFlowListener(activity, adm, this, udm, isVerifyTaxWithHoldingAlreadyDone,
                        isSavingAccountVerified, allowVault, allowDeposit, allowAgreement, allowReview, showUpgradeScreen);
                dataManager.addListener(vaultFlowListener);
                dataManager.sendPacket(vaultFlowListener, new GetW9EligibilityPacket(), 232, 233);
            } else {
                // Offline: only the error page is launched, and the shared flow field is not
                // replaced.
                activity.launchActivity(CommonErrorMessagePageActivity.class);
            }

        } else {
            // Because the flag is false here, with allowReview false launchMoneyVaultFlow always
            // skips VerifyTaxWithholdingActivity on this path.
            launchMoneyVaultFlow(activity, allowVault, allowDeposit, allowAgreement, allowReview, udm, adm, showUpgradeScreen, isSavingAccountVerified, isVerifyTaxWithHoldingAlreadyDone.get());
        }
    }

    /**
     * Builds the vault flow and applies the shared phone, email and eSign skips. With allowReview
     * true, none of the agreement or tax skips below run, so those screens are left to the flow.
     */
    public static void launchMoneyVaultFlow(@NonNull BaseActivity baseActivity, boolean allowVault, boolean allowDeposit, boolean allowAgreement, boolean allowReview, UserDataManager udm,
                                             AccountDataManager adm, boolean showUpgradeScreen, boolean isVaultAgreementAccepted, boolean isVerifyTaxWithHoldingAlreadyDone) {
        ActivityFlow flow = new MoneyVaultTransferFlow(baseActivity.getClass(), allowVault, allowDeposit, showUpgradeScreen, allowAgreement);
        CoreServices.instance.featureFlowManager.flow = flow;

        if (!udm.hasAllowConditionCode("Vault.Transfer", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone)) {
            flow.skip(PhoneVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationPhoneVerifyActivity.class);
        }
        if (!udm.hasAllowConditionCode("Vault.Transfer", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail)) {
            flow.skip(EmailVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationEmailVerifyActivity.class);
        }
        if (adm.isAgreementAccepted(AgreementTypeEnum.eSign)) {
            flow.skip(ECAVerifyInfoActivity.class);
            flow.skip(ECAAgreementActivity.class);
        } else {
            flow.skip(FeatureAgreementIntroActivity.class);
        }

        if (!allowReview) {
            // Upgrade case: vault NotActivated and an upgrade agreement exists. Intro and
            // agreement screens go once that agreement is accepted or the vault is not allowed.
            if (VaultStatusEnum.NotActivated == udm.getPrepaidAccount2().VaultStatus && adm.hasAgreement(AgreementTypeEnum.VaultUpGradeAgreement)) {
                if (adm.isAgreementAccepted(AgreementTypeEnum.VaultUpGradeAgreement) || !allowVault) {
                    flow.skip(FeatureAgreementIntroActivity.class);
                    flow.skip(MoneyVaultAgreementActivity.class);
                }
            } else if (!adm.isAgreementAccepted(AgreementTypeEnum.SavingsAccount) && allowVault) {
                if (udm.getPrepaidAccount2().VaultStatus != VaultStatusEnum.NotActivated && isVaultAgreementAccepted) {
                    flow.skip(FeatureAgreementIntroActivity.class);
                }
            } else {
                if (isVaultAgreementAccepted || !isVerifyTaxWithHoldingAlreadyDone || !allowVault) {
                    flow.skip(FeatureAgreementIntroActivity.class);
                }
                flow.skip(MoneyVaultAgreementActivity.class);
            }

            // The tax withholding screen is kept only when the passed flag is true and allowVault
            // is true.
            if (!isVerifyTaxWithHoldingAlreadyDone || !allowVault) {
                flow.skip(VerifyTaxWithholdingActivity.class);
            }
        }

        flow.next(baseActivity);
    }

    /**
     * No blocking gate, and it accepts any Activity. Unlike the other flows it has no else branch
     * skipping FeatureAgreementIntroActivity when eSign is missing. An accepted
     * NotificationAgreement drops AccountAlertsTOSAgreementActivity.
     */
    public static void startAlertSettings(Activity activity, int alertType) {

        ActivityFlow flow = new AlertSettingsFlow(activity.getClass(), alertType);
        CoreServices.instance.featureFlowManager.flow = flow;

        UserDataManager udm = CoreServices.getUserDataManager();
        AccountDataManager adm = udm.getPrepaidAccountDataManager();

        if (!udm.hasAllowConditionCode("Account.AlertSettings", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone)) {
            flow.skip(PhoneVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationPhoneVerifyActivity.class);
        }

        if (!udm.hasAllowConditionCode("Account.AlertSettings", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail)) {
            flow.skip(EmailVerifyInfoActivity.class);
            flow.skip(SettingsPersonalInformationEmailVerifyActivity.class);
        }

        if (adm.isAgreementAccepted(AgreementTypeEnum.eSign)) {
            flow.skip(ECAVerifyInfoActivity.class);
            flow.skip(ECAAgreementActivity.class);
        }

        if (adm.isAgreementAccepted(AgreementTypeEnum.NotificationAgreement)) {
            flow.skip(AccountAlertsTOSAgreementActivity.class);
        }
        flow.next(activity);
    }

    /**
     * Only codes 2707 and 2708 build a dialog. Both are non-cancelable, with the warning icon and
     * bold message, and both hand `listener` to a DialogDismissListener on the positive button,
     * with 0 and 1 respectively. For 2707 the negative button gets this manager and the activity.
     * For 2708 the negative button only dismisses.
     */
    public void showW9Dialog( int dialogCode, final View.OnClickListener listener, final BaseActivity activity) {

        HoloDialog holoDialog = null;

        switch (dialogCode) {
            case 2708:

                holoDialog = new HoloDialog(activity);
                holoDialog.setIconResource(R.drawable.ic_overdraft_warning_triangle);
                holoDialog.setMessageRes(R.string.vault_verify_w9_message);
                holoDialog.setMessageBold(true);
                holoDialog.setSecondaryMessageRes(R.string.vault_verify_w9_again_message);
                holoDialog.setCancelable(false);
                holoDialog.setPositiveButton(R.string.vault_verify_w9_again_positive, new DialogDismissListener(holoDialog, listener, 1));
                holoDialog.setNegativeButton(R.string.vault_verify_w9_again_negative, new DismissDialogListener(holoDialog));
                break;

            case 2707:

                holoDialog = new HoloDialog(activity);
                holoDialog.setIconResource(R.drawable.ic_overdraft_warning_triangle);
                holoDialog.setMessageRes(R.string.vault_verify_w9_message_title);
                holoDialog.setMessageBold(true);
                holoDialog.setSecondaryMessageRes(R.string.vault_verify_w9_message);
                holoDialog.setCancelable(false);
                holoDialog.setPositiveButton(R.string.continue_str, new DialogDismissListener(holoDialog, listener, 0));
                holoDialog.setNegativeButton(R.string.cancel, new DialogActionListener(this, holoDialog, activity, listener));
                break;
        }

        // Showing a dialog on a finishing or destroyed activity can fail with a window token
        // error, so the show is skipped in those states.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // No dialog is built for other codes
            if (holoDialog != null) {
                holoDialog.show();
            }
        }
    }
    // Other names callers use for the flows above.
    public static void startMrdc(BaseActivity activity, MrdcEligibilityStatusEnum status) {
        startCheckDeposit(activity, status);
    }

    public static void sendMoneyHome(BaseActivity activity) {
        startP2PSend(activity);
    }

    public static void showPaperCheckIntro(BaseActivity activity, Class target) {
        startPaperCheck(activity, target);
    }

    public static void startBillPayActivity(BaseActivity activity, Class target) {
        startBillPay(activity, target);
    }

    /**
     * Fixes webAuthDone to true, so this entry never drops ACHPullWebViewActivity.
     */
    public static void startAchPullFlow(BaseActivity activity, boolean verified) {
        startAchPull(activity, verified, true);
    }

    /**
     * Runs the full vault transfer start, including the account checks, toast and possible network
     * request.
     */
    public void reloadDashboard(BaseActivity activity, boolean allowVault, boolean allowDeposit, boolean allowAgreement, boolean allowReview) {
        startMoneyVaultTransfer(activity, allowVault, allowDeposit, allowAgreement, allowReview);
    }

    public static void launchVaultFlow(BaseActivity activity, boolean allowVault, boolean allowDeposit, boolean allowAgreement, boolean allowReview, UserDataManager udm,
                                       AccountDataManager adm, boolean showUpgradeScreen, boolean isVaultAgreementAccepted, boolean isVerifyTaxWithHoldingAlreadyDone) {
        launchMoneyVaultFlow(activity, allowVault, allowDeposit, allowAgreement, allowReview, udm, adm, showUpgradeScreen,
                isVaultAgreementAccepted, isVerifyTaxWithHoldingAlreadyDone);
    }

    public static void openNotificationSettings(Activity activity, int alertType) {
        startAlertSettings(activity, alertType);
    }

    /**
     * Same code handling as showW9Dialog. Codes other than 2707 and 2708 show nothing.
     */
    public void showFlowDialog(int dialogCode, View.OnClickListener listener, BaseActivity activity) {
        showW9Dialog(dialogCode, listener, activity);
    }
}
