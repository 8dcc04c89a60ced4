/*
 * Runs the home screen. It shows the main balance, the vault balance and the card's last four
 * digits, opens any pending deep-link route, and presents startup prompts in a fixed priority
 * order. onCreate registers the activity with the user, account and gateway managers, binds the
 * views and queues a data-push packet. Each onResume shows a progress dialog and starts one or two
 * loads counted in pendingLoadCount. onLoadFinished hides the dialog and redraws once that count
 * reaches zero. Service results arrive in onServiceResult and are handed to PacketResultRunnable
 * on the UI thread, and dialogs are built by numeric id in createDialog.
 */
package com.aldania.core.activity.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.AppHelper;
import app.flow.DialogDismissListener;
import handlers.DialogClickHandler;
import callbacks.PermissionResultCallback;
import app.title.ViewActionListener;

import com.solretix.greendot.R;
import com.aldania.core.activity.TopLevelActivity;
import com.aldania.core.activity.ach.pull.ACHPullWebViewActivity;
import com.aldania.core.activity.advertisement.FamilyAccountAdvertisementActivity;
import com.aldania.core.activity.advertisement.LoginAdvertisementActivity;
import com.aldania.core.activity.cashback.CashBackInfoActivity;
import com.aldania.core.activity.deposit.DepositCheckLandingActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.activity.deposit.DepositSwipeReloadActivity;
import com.aldania.core.activity.deposit.DirectDepositInfoActivity;
import com.aldania.core.activity.deposit.MRDCAgreementActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountGetStartedActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountHomeActivity;
import com.aldania.core.activity.feewaiver.FeeWaiverActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.activity.payment.BillPayPayeeAddActivity;
import com.aldania.core.activity.payment.BillPayPayeeListActivity;
import com.aldania.core.activity.payment.PaymentMainActivity;
import com.aldania.core.activity.payment.paperchecks.CancelOrdersListActivity;
import com.aldania.core.activity.payment.paperchecks.OngoingActivity;
import com.aldania.core.activity.payment.paperchecks.OrderActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.PreAuthorizeActivity;
import com.aldania.core.activity.payment.paperchecks.StopPaymentListActivity;
import com.aldania.core.activity.settings.CardManageActivity;
import com.aldania.core.activity.settings.SecuritySettingsActivity;
import com.aldania.core.activity.settings.SettingsGetHelpActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.activity.settings.SettingsLegalMenuActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.activity.settings.SettingsSupportActivity;
import com.aldania.core.activity.settings.SupportTrustedDevicesActivity;
import com.aldania.core.activity.uberloyalty.EnrollmentInterstitialActivity;
import com.aldania.core.activity.uberloyalty.InterstitialBackupBalanceActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.GetInterstitialResponse;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.data.gdc.enums.AccountTypeEnum;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.data.gdc.enums.IneligibilityReasonKeyEnum;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import com.aldania.core.extension.GoBankDisableFadeEdgeScrollView;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;
import com.aldania.core.fragment.DashboardButtonsFragment;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.ActivityRoutingManager;
import com.aldania.core.managers.RecaptchaRefreshListener;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.DDEventCheckDataPushPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.DeviceInfo;
import com.aldania.core.util.LptUtil;

import io.grpc.internal.ContextRunnable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;

import listeners.DashboardActionListener;
import listeners.DashboardCallback;
import listeners.DashboardClickListener;
import listeners.DashboardDialogListener;
import listeners.DashboardRefreshListener;
import listeners.PacketResultRunnable;
import listeners.VideoCompletionListener;
import listeners.VideoPreparedListener;

/**
 * Registers itself with three managers in onCreate and unregisters from each in onDestroy. Any new
 * listener registration needs the matching removal there so the managers do not keep a finished
 * activity.
 */
public class DashboardActivity extends TopLevelActivity {

    /**
     * Shared user data from CoreServices. Its flags (statusDialogShown, familyAdShown,
     * activateCardPromptShown, the overdraft prompt flags and others) decide which prompts and
     * reloads happen, and this activity sets many of them.
     */
    public UserDataManager userDataManager2;
    /**
     * Null only when there is no account session. onCreate then sends the user to login and binds
     * none of the views, so later methods assume it is set.
     */
    public AccountDataManager accountDataManager;
    public GatewayAPIManager gatewayApiManager;

    /**
     * Number of loads started by onResume that have not yet reported back. onLoadFinished
     * decrements it and redraws when it reaches zero or below, then resets it to DEFAULT_COUNT.
     */
    public int pendingLoadCount;
    public static final int DEFAULT_COUNT = 0;
    public ImageView cardBackgroundImage;
    /**
     * True only right after registration and only for a prepaid account whose product id matches
     * the fixed value checked in onCreate. While true, refreshBalanceSummary polls for a first
     * balance and the first-balance overlay is shown.
     */
    public boolean justCompletedRegistration = false;
    public TextView cardLastFourText;
    public TextView accountBalanceText;
    public TextView pendingDepositsText;
    public TextView balanceUnavailableText;
    public TextView negativeBalanceText;
    public TextView balanceDollarSign;
    /**
     * Read once in onCreate. When false, onResume undoes the custom-card styling that
     * setCardBackgroundImage applies.
     */
    public boolean showCustomCard = false;
    /**
     * Number of summary polls made so far after registration. refreshBalanceSummary stops at 20,
     * so at 5 seconds apart polling lasts at most about 100 seconds.
     */
    public int summaryRetryCount = 0;
    public LptButton stashButton;
    public LptButton unstashButton;
    public SwipeRefreshLayout refreshLayout;
    /** Touches starting below the top of this view do not pull to refresh. */
    public View boundaryView;
    /**
     * Passed as the first flag of reloadDashboard by refreshData, the pull-to-refresh path.
     */
    public boolean needsRefresh = true;
    public View moneyVaultView;
    public View ecaBannerView;
    /**
     * Interstitial offer. showStartupPrompts clears it after launching the backup-balance screen,
     * so the offer opens only once per response.
     */
    public GetInterstitialResponse interstitialResponse = null;

    @Override
    public final void onCreate(Bundle instance) {
        // The base class must run first because titleBar and the dialog helpers used below are set
        // up there.
        super.onCreate(instance);
        setContentView(R.layout.activity_dashboard);
        titleBar.setTitleResourceWithDone(R.string.home, true, true);
        userDataManager2 = CoreServices.getUserDataManager();
        // The managers call back into this activity, so it registers before any load is started
        // below.
        userDataManager2.addListener(this);

        this.gatewayApiManager = GatewayAPIManager.getInstance();
        this.gatewayApiManager.addListener(this);
        accountDataManager = userDataManager2.getAccountDataManager();

        showCustomCard = CoreServices.getUserState().getShowCustomCardOnDashboard();
        // A null account manager means there is no session to show. The else branch at the end
        // goes to login, and none of the views or listeners are set up.
        if (accountDataManager != null) {
            accountDataManager.addListener(this);
            justCompletedRegistration = CoreServices.getUserState().getJustCompletedRegistration();
            if (justCompletedRegistration) {
                // productTypeId stays null when there is no prepaid account. Calling equals on the
                // literal then yields false, so the registration flag is cleared without a null
                // check.
                String productTypeId = null;
                if (userDataManager2.accountsByType.containsKey(AccountTypeEnum.Prepaid)) {
                    AccountFields prepaidAccount = userDataManager2.accountsByType.get(AccountTypeEnum.Prepaid);
                    productTypeId = prepaidAccount.ProductId();
                }
                justCompletedRegistration &= "7232".equals(productTypeId);
            }
            // Shows the first-balance placeholders only while the post-registration polling is
            // still to run. refreshBalanceSummary hides them when polling ends.
            setFirstBalanceOverlayVisible(justCompletedRegistration);

            accountDataManager.loadAchInfo(this);

            cardBackgroundImage = (ImageView) findViewById(R.id.custom_card_background_img);
            cardLastFourText = (TextView) findViewById(R.id.txt_card_last_four_digits);
            accountBalanceText = (TextView) findViewById(R.id.txt_dashboard_account_balance);
            balanceUnavailableText = (TextView) findViewById(R.id.btn_dashboard_account_balance_unavailable);
            pendingDepositsText = (TextView) findViewById(R.id.txt_dashboard_pending_deposits);
            negativeBalanceText = (TextView) findViewById(R.id.account_balance_negative);
            balanceDollarSign = (TextView) findViewById(R.id.account_balance_dollar_sign);
            stashButton = (LptButton) findViewById(R.id.money_vault_stash_btn);
            unstashButton = (LptButton) findViewById(R.id.money_vault_unstash_btn);
            refreshLayout = findViewById(R.id.refresh_dashboard);
            boundaryView = findViewById(R.id.dashboard_buttons_fragment);
            moneyVaultView = findViewById(R.id.dashboard_money_vault);
            ecaBannerView = findViewById(R.id.cl_eca_banner);

            // The pull-to-refresh colour, listener and scroll touch hook are wired only when the
            // layout contains the refresh view.
            if (refreshLayout != null) {
                refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
                refreshLayout.setOnRefreshListener(new DashboardRefreshListener(this));

                GoBankDisableFadeEdgeScrollView scrollView = findViewById(R.id.scroll_main);
                scrollView.setDispatchTouchListener(new DashboardCallback(this));
            }

            // Both vault buttons get listeners with action code 2. Without the vault feature the
            // block is made INVISIBLE, not GONE, so it still keeps its space in the layout.
            if (userDataManager2.isFeatureEnabled("Vault")) {
                if (stashButton != null) {
                    stashButton.setOnClickListener(new DashboardClickListener(this, 2));
                }
                if (unstashButton != null) {
                    unstashButton.setOnClickListener(new DashboardActionListener(this, 2));
                }
            } else {
                setViewVisibility(findViewById(R.id.dashboard_money_vault), View.INVISIBLE);
            }

            // Hidden until refreshDashboardContent finds a primary card and fills in the digits.
            setViewVisibility(cardLastFourText, View.GONE);
            // From Android 13 the notification permission must be requested at run time. The
            // launcher is registered once here because registerForActivityResult must be called
            // before the activity is started, and requestPushPermission relies on it later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                DashboardCallback callback = new DashboardCallback(this);
                if (permissionLauncher == null) {
                    permissionLauncher = registerForActivityResult(
                            new ActivityResultContracts.RequestPermission(),
                            new PermissionResultCallback(7, this, callback));

                }
            }
            // The packet is built from the account manager's session and enqueued on the shared
            // network provider, with a RecaptchaRefreshListener that is given the same packet.
            DDEventCheckDataPushPacket packet = new DDEventCheckDataPushPacket(accountDataManager.sessionManager);
            CoreServices.instance.networkProvider.enqueue(packet, new RecaptchaRefreshListener(packet));
        } else {
            LptUtil.goToLogin(this);
        }
    }

    @Override
    public final void onDestroy() {
        // Undoes each registration made in onCreate. The null checks cover the login path, where
        // the account manager was never registered.
        super.onDestroy();
        if (userDataManager2 != null) {
            userDataManager2.removeListener(this);
        }
        if (accountDataManager != null) {
            accountDataManager.removeListener(this);
        }
        GatewayAPIManager.getInstance().removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A pending push-permission request takes priority. Returning here skips the progress
        // dialog and all loads for this resume.
        if (pendingPushPermission) {
            requestPushPermission();
            return;
        }

        // While a restricted-card dialog has been marked shown, the dashboard is not reloaded.
        // refreshBalanceSummary sets this flag for restricted statuses other than lost/stolen.
        if (userDataManager2.statusDialogShown) {
            return;
        }

        // Reverts to the plain card look when the custom card is off but its image is still
        // showing. The bitmap is released, the backing layouts are shown again, and the shadows
        // added by setLightTextStyle are removed by setting the radius to zero.
        if (!showCustomCard
                && cardBackgroundImage.getVisibility() == View.VISIBLE) {
            cardBackgroundImage.setImageBitmap(null);

            int white = ContextCompat.getColor(this,
                    R.color.gobank_white);

            setViewVisibility(findViewById(R.id.account_balance_layout),
                    View.VISIBLE);

            setViewVisibility(findViewById(R.id.money_vault_overlap),
                    View.VISIBLE);

            setViewVisibility(findViewById(R.id.money_vault_background),
                    View.VISIBLE);

            ((TextView) findViewById(R.id.available_balance_txt))
                    .setShadowLayer(0.0f, 0.0f, 0.0f, white);

            ((TextView) findViewById(R.id.txt_card_last_four_digits))
                    .setShadowLayer(0.0f, 0.0f, 0.0f, white);

            negativeBalanceText.setShadowLayer(0.0f, 0.0f, 0.0f, white);
            balanceDollarSign.setShadowLayer(0.0f, 0.0f, 0.0f, white);
            accountBalanceText.setShadowLayer(0.0f, 0.0f, 0.0f, white);
            balanceUnavailableText.setShadowLayer(0.0f, 0.0f, 0.0f, white);
            pendingDepositsText.setShadowLayer(0.0f, 0.0f, 0.0f, white);
        }

        // Stays up until onLoadFinished sees all counted loads finish, or until onPause hides it.
        showProgressDialog(R.string.dialog_loading_msg);

        // Counts the loads before starting any of them, so a fast callback cannot bring the count
        // to zero early. For example, an expired summary plus the agreements load gives 2, and a
        // fresh summary with neither feature on gives 1.
        pendingLoadCount = DEFAULT_COUNT;

        if (userDataManager2.isSummaryExpired()) {
            pendingLoadCount++;
        } else if (userDataManager2.isFeatureEnabled("Reward.Cashback")) {
            pendingLoadCount++;
        } else if (userDataManager2.isFeatureEnabled("Overdraft")) {
            pendingLoadCount ++;
        }

        if (accountDataManager != null) {
            pendingLoadCount++;
        }

        // Must follow the same if/else chain as the counting above so that each started request
        // matches exactly one count. Changing one chain without the other would leave the dialog
        // up or redraw too early.
        if (userDataManager2.isSummaryExpired()) {
            userDataManager2.loadPartialSummary(this, null);
        } else if (userDataManager2.isFeatureEnabled("Reward.Cashback")) {
            accountDataManager.loadRewardInfo(this);
        } else if (userDataManager2.isFeatureEnabled("Overdraft")) {
            gatewayApiManager.getOverdraftEligibility(this);
        }

        if (accountDataManager != null) {
            accountDataManager.loadAgreements(this);
        }

        boolean refresh = false;
        // The pending flag is cleared before the reload so that the balance is reloaded only once
        // per request. This load is not added to pendingLoadCount.
        if(userDataManager2.balanceRefreshPending){
            refresh = true;
            userDataManager2.balanceRefreshPending = false;
        }

        if(refresh){
            accountDataManager.loadBalanceInfo(this, accountDataManager.accountId, null, false);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Keeps the loading dialog from outliving the visible screen. onResume shows it again.
        hideProgressDialog();
    }

    @Override
    public final Dialog createDialog(int id) {
        // Builds the dialog for each id passed to showDialogById. Any id not listed returns null.
        switch (id) {
            case 1501: {
                // Exit confirmation shown by onBackPressed. Auto-dismiss is off, so the dialog
                // stays open after Exit until DashboardClickListener with code 0 acts. Cancel only
                // dismisses it.
                HoloDialog dialog_confirm_logout = new HoloDialog(this);
                dialog_confirm_logout.setTitle(R.string.dialog_dashboard_exit_confirm);
                dialog_confirm_logout.setCancelable(false);
                dialog_confirm_logout.setPositiveButton(R.string.exit, new DashboardClickListener(this, 0));
                dialog_confirm_logout.setAutoDismiss(false);
                dialog_confirm_logout.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(dialog_confirm_logout));

                dialog_confirm_logout.applyFont(true, dialog_confirm_logout.positiveButton);
                return dialog_confirm_logout;
            }
            case 1918: {
                // Push-notification opt-in dialog, used before Android 13 when no runtime
                // permission exists.
                return createPnsDialog(new DashboardCallback(this));
            }
            case 2804: {
                // Negative-balance enrollment notice. It cannot be cancelled, and OK is handled by
                // DashboardDialogListener with code 0.
                HoloDialog uberPromptFor = new HoloDialog(DashboardActivity.this);
                uberPromptFor.setMessage(getString(R.string.uber_prompt_negatice_balance_head));
                uberPromptFor.setContentCentered(true);
                uberPromptFor.setSecondaryMessage(getString(R.string.uber_prompt_negatice_balance_body));
                uberPromptFor.setCancelable(false);
                uberPromptFor.setIconResource(R.drawable.ic_uber_enrollment);
                uberPromptFor.setPositiveButton(R.string.ok, new DashboardDialogListener(this, uberPromptFor, 0));
                return uberPromptFor;
            }
            case 1925: {
                // Activation prompt with yes (DashboardClickListener code 1) and no
                // (DashboardActionListener code 0).
                HoloDialog activateCard = new HoloDialog(DashboardActivity.this);
                activateCard.setTitle(R.string.dialog_title_activate_card);
                activateCard.setContentCentered(true);
                activateCard.setMessageRes(R.string.dialog_message_activate_card);
                activateCard.setCancelable(false);

                activateCard.setPositiveButton(R.string.dialog_btn_yes_activate_card, new DashboardClickListener(this, 1));

                activateCard.setNegativeButton(R.string.dialog_btn_no_activate_card, new DashboardActionListener(this, 0));

                // Marked shown as the dialog is built, so showStartupPrompts does not ask again
                // even if the user leaves without answering.
                userDataManager2.activateCardPromptShown = true;
                AppHelper.logEvent("activateCard.state.presentSucceeded", null);
                return activateCard;
            }
            case 4413: {
                // Offer for users who are not enrolled and have no direct deposit. tier is false,
                // so the check-mark icon is used, and Learn more goes through
                // DashboardActionListener code 1.
                return createOverdraftDialog(
                        false,
                        R.string.overdraft_not_enroll_eligible_and_not_negative_balance_dialog_title,
                        R.string.overdraft_not_enroll_in_eligible_and_not_dd_dialog_content,
                        R.string.button_learn_more,
                        R.string.not_now,
                        new DashboardActionListener(this, 1));
            }
            case 2708: {
                // Second W-9 verification notice. Its positive button uses DashboardDialogListener
                // code 2, and its negative button only dismisses with code 2.
                HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_overdraft_warning_triangle);
                dialog.setTitle(R.string.vault_verify_w9_message);
                dialog.setContentCentered(true);
                dialog.setMessageRes(R.string.vault_verify_w9_again_message);
                dialog.setCancelable(false);

                dialog.setPositiveButton(R.string.vault_verify_w9_again_positive, new DashboardDialogListener(this, dialog, 2));

                dialog.setNegativeButton(R.string.vault_verify_w9_again_negative, new DialogDismissListener(dialog, 2));

                return dialog;
            }
            case 2707: {
                // First W-9 verification notice. Continue uses DashboardDialogListener code 1, and
                // Cancel goes to DialogClickHandler code 3.
                HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_overdraft_warning_triangle);
                dialog.setTitle(R.string.vault_verify_w9_message_title);
                dialog.setContentCentered(true);
                dialog.setMessageRes(R.string.vault_verify_w9_message);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.continue_str, new DashboardDialogListener(this, dialog, 1));
                dialog.setNegativeButton(R.string.cancel, new DialogClickHandler(this, dialog, 3));

                return dialog;
            }
        }
        return null;
    }

    /**
     * Synchronized so that concurrent completions cannot lose a decrement. With a count of 2, the
     * first call leaves 1 and does nothing, and the second reaches 0 and redraws. A call made at
     * 0, such as one after onRefreshBalanceClick, reaches -1, still redraws, and is reset to 0.
     */
    public final synchronized void onLoadFinished() {
        pendingLoadCount--;

        if (pendingLoadCount <= 0) {
            hideProgressDialog();

            // Balance and status come first because refreshBalanceSummary may instead keep polling
            // and return early. The buttons fragment is then rebuilt from the same loaded data.
            refreshBalanceSummary();
            refreshButtonsFragment();

            pendingLoadCount = DEFAULT_COUNT;
        }
    }

    /**
     * Presents the startup prompts in priority order: push permission, family ad, interstitial,
     * login ad, card activation, enrollment and negative-balance notice. Each of these returns
     * after showing. The overdraft offers do not return, so the backup-cash video can still follow
     * them in the same pass.
     */
    public final void showStartupPrompts() {
        // A stored preference of 0 triggers the push opt-in, and every other prompt waits for a
        // later pass.
        boolean showPnsPrompt = PNSPreferenceManager.getPnsPreference(this) == 0;

        if (showPnsPrompt) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPushPermission();
            } else {
                showDialogById(1918);
            }
            return;
        }

        boolean showFamilyAdBlock = false;
        // The family ad needs all of the following: not yet shown, the feature on, no dependents
        // (or no primary account), a non-negative ad counter, and the current time inside the
        // window from the string resources.
        if (!userDataManager2.familyAdShown &&
                userDataManager2.isFeatureEnabled("FamilyAccount")) {
            AccountFields primaryAccount = userDataManager2.getPrimaryAccount();
            showFamilyAdBlock = (primaryAccount == null || primaryAccount.DependentAccountCount <= 0) &&
                    CoreServices.getUserState().getFamilyAccountAdCounter() >= 0 &&
                    !UserDataManager.isOutsideWindow(getString(R.string.family_account_ad_start_time),
                            getString(R.string.family_account_ad_end_time));
        }

        if (showFamilyAdBlock) {
            AppHelper.logEvent("familyAcct.state.adShown", null);
            userDataManager2.familyAdShown = true;
            // Started for result code 1. onActivityResult calls this method again when the ad
            // closes, and because familyAdShown is now set, the chain moves on to the next prompt.
            startActivityForResult(new Intent(this, FamilyAccountAdvertisementActivity.class), 1);
            return;
        }

        if (interstitialResponse != null) {
            String subscriptionMode = interstitialResponse.Mode;
            // Only modes "1" and "2" open the backup-balance screen. Any other mode falls through
            // to the remaining prompts.
            if (subscriptionMode.equals("1") ||
                    subscriptionMode.equals("2")) {
                Intent backupBalanceIntent = new Intent(this, InterstitialBackupBalanceActivity.class);
                backupBalanceIntent.putExtra("extra_interstitial_subscription_mode", subscriptionMode);
                backupBalanceIntent.putExtra("extra_interstitial_subscription", interstitialResponse.SubscriptionShortName);
                startActivity(backupBalanceIntent);
                this.interstitialResponse = null;
                return;
            }
        }

        boolean showLoginAdBlock = false;

        // When enrollment is needed or the negative-balance notice is still due, the login ad
        // counter is set to 2 and the ad is skipped. Those prompts appear further down instead.
        if (userDataManager2.needsUberEnrollment() || (userDataManager2.hasBackupCash() && !userDataManager2.hasShownUberPrompt)) {
            CoreServices.getUserState().setLoginAdCounter(2);
        } else if (!userDataManager2.loginAdShown) {
            String adType = getString(R.string.ad_type);
            // The ad is off when no ad type is configured or when the current time is outside the
            // configured start and end.
            boolean disableAd = LptUtil.isNullOrEmpty(adType);
            String adStart = getString(R.string.ad_start_time);
            String adEnd = getString(R.string.ad_end_time);
            if (!disableAd) {
                disableAd = UserDataManager.isOutsideWindow(adStart, adEnd);
            }

            if (!disableAd) {
                int groupABTestingStatus = CoreServices.getUserState().getLoginAdCounter();
                // Only a stored counter of exactly 0 shows the ad. A counter of 2, set above,
                // suppresses it.
                if (groupABTestingStatus != -1 &&
                        groupABTestingStatus == 0) {
                    showLoginAdBlock = true;
                }
            }
        }

        if (showLoginAdBlock) {
            launchActivity(LoginAdvertisementActivity.class);
            return;
        }

        // Either the feature flag or feature access is enough to offer card activation.
        boolean showActivateCardPrompt = (userDataManager2.getFeatureFlag(
                "Card.Activate", false) ||
                userDataManager2.hasFeatureAccess("Card.Activate"));

        if (!userDataManager2.activateCardPromptShown && showActivateCardPrompt) {
            showDialogById(1925);
            return;
        }

        if (userDataManager2.needsUberEnrollment()) {
            launchActivity(EnrollmentInterstitialActivity.class);
            return;
        }

        // The notice is shown once. The shown flag is set right after, so later passes skip it.
        if (userDataManager2.hasBackupCash() && !userDataManager2.hasShownUberPrompt) {
            showDialogById(2804);
            AppHelper.logEvent("uberLoyalty.state.negativePopupPresentSucceeded", null);
            userDataManager2.hasShownUberPrompt = true;
            return;
        }

        // Evaluated on every pass with the feature on, even when no dialog results. The two
        // session flags are cleared at the end, so each offer is considered at most once until
        // something sets those flags again.
        if (userDataManager2.isFeatureEnabled("Overdraft")) {
            GetOverdraftEligibilityResponse overdraftOptInStatusResponse =
                    userDataManager2.overdraftEligibility;
            BigDecimal availableBalance = null;
            AccountFields account = userDataManager2.getPrepaidAccount2();
            if (account != null) {
                availableBalance = account.getAvailableBalance();
            }
            if (overdraftOptInStatusResponse != null && overdraftOptInStatusResponse.OptinStatus != null) {
                // The enroll offer needs a user who is not opted in, qualified for some tier, and
                // with a zero or positive balance. compareTo > -1 means at least zero: 0.00
                // qualifies, -5.00 gives -1 and does not. A deep-link login suppresses the offer
                // because the route has already opened the overdraft screen.
                if (!overdraftOptInStatusResponse.OptinStatus
                        && overdraftOptInStatusResponse.QualifiedTier != OverdraftTierEnum.NoTier
                        && availableBalance != null && availableBalance.compareTo(Money.Zero) > -1) {
                    if (userDataManager2.showOverdraftPrompt
                            && CoreServices.getUserState().getShowOverDraftPrompt()
                            && !CoreServices.getUserState().getOverdraftDeepLinkLogin()) {
                        String title = getResources().getString(R.string.overdraft_not_enroll_eligible_and_not_negative_balance_dialog_title);
                        String content = getResources().getString(R.string.overdraft_not_enroll_eligible_and_not_negative_balance_dialog_content);
                        String positive = getResources().getString(R.string.overdraft_not_enroll_eligible_and_not_negative_balance_dialog_positive);
                        String negative = getResources().getString(R.string.not_now);
                        // Built and shown directly instead of through createDialog. The positive
                        // button is bold in the overdraft colour and is handled by
                        // ViewActionListener code 8, and the negative button keeps the regular
                        // font.
                        GDVerticalButtonBaseDialog dialog = new GDVerticalButtonBaseDialog(DashboardActivity.this);
                        dialog.populate(dialog, R.drawable.ic_overdraft_check_mark, title, content, positive, negative);
                        LptTextView positiveBtn = dialog.positiveButton;

                        positiveBtn.setFontBold(dialog.context);
                        positiveBtn.setTextColor(dialog.resources.getColor(R.color.primary_color_ach));

                        dialog.negativeButton.setFontRegular(dialog.context);
                        positiveBtn.setOnClickListener(new ViewActionListener(8, this, dialog));

                        dialog.showCentered();
                    }
                } else if (!overdraftOptInStatusResponse.OptinStatus
                        && overdraftOptInStatusResponse.QualifiedTier == OverdraftTierEnum.NoTier
                        && overdraftOptInStatusResponse.IneligibilityReasonKey == IneligibilityReasonKeyEnum.NoDD
                        && userDataManager2.showOverdraftNoDDPrompt
                        && CoreServices.getUserState().getShowOverDraftNotEnrollIneligibleForNoDDPrompt()
                        && !CoreServices.getUserState().getOverdraftDeepLinkLogin()
                ) {
                    showDialogById(4413);
                }
            }
            userDataManager2.showOverdraftPrompt = false;
            userDataManager2.showOverdraftNoDDPrompt = false;
        }

        // Plays the backup-cash video once its layout exists. The curtain covers the video until
        // VideoPreparedListener handles it, and VideoCompletionListener receives the layout for
        // when playback ends.
        if (userDataManager2 != null && userDataManager2.hasBackupCash() && !userDataManager2.backupCashVideoShown) {
            View videoLayout = findViewById(R.id.balance_backup_cash_video_layout);
            if (videoLayout != null) {
                videoLayout.setVisibility(View.VISIBLE);
                View videoCurtain = findViewById(R.id.balance_backup_cash_video_curtain);
                setViewVisibility(videoCurtain, View.VISIBLE);

                VideoView video = (VideoView) findViewById(R.id.balance_backup_cash_video);
                if (video != null) {
                    video.setOnPreparedListener(new VideoPreparedListener(this, video, videoCurtain));
                    // Builds an android.resource URI from the package name and a fixed numeric
                    // resource id.
                    String videoPath = "android.resource://" + getPackageName() + "/2131689472";
                    video.setOnCompletionListener(new VideoCompletionListener(this, videoLayout));
                    video.setVideoPath(videoPath);
                    video.start();
                }
            }
        }
    }

    /**
     * Posted by refreshBalanceSummary for each poll after registration. The activity is passed to
     * the superclass constructor and cast back in runWith. runWith expires the reward info, forces
     * a summary refresh and reloads the partial summary, and it does nothing when the user manager
     * is null.
     */
    public static final class UpdateSummaryRunnable extends ContextRunnable {
        public UpdateSummaryRunnable(DashboardActivity context) {
            super(context);
        }

        @Override
        public final void runWith(Object context) {
            DashboardActivity activity = (DashboardActivity) context;

            if (activity.userDataManager2 != null) {
                activity.userDataManager2.expireRewardInfo();

                activity.userDataManager2.shouldRefreshSummary = true;
                activity.userDataManager2.loadPartialSummary(activity, null);
            }
        }
    }

    public final void refreshBalanceSummary() {
        // Right after registration the balance may not be posted yet, so poll the summary a limited number of times
        if (justCompletedRegistration && summaryRetryCount < 20) {
            // Any non-zero balance, negative included, counts as a posted balance and ends
            // polling. A missing account or a null or zero amount keeps polling.
            boolean hasBalance = false;
            AccountFields account = userDataManager2.getPrepaidAccount2();
            if (account != null) {
                Money amount = account.getAvailableBalance();
                if (amount != null && Money.Zero.compareTo(amount) != 0) {
                    hasBalance = true;
                }
            }

            if (!hasBalance) {
                // Only the first poll draws the content and shows the overlay. Later polls just
                // wait.
                if (summaryRetryCount == 0) {
                    refreshDashboardContent();
                    setFirstBalanceOverlayVisible(true);
                }

                summaryRetryCount++;
                // Retries in 5 seconds. Returning here skips the status check and the redraw until
                // a poll finds a balance or the count reaches 20. For example, after 20
                // zero-balance polls the code falls through and draws normally.
                new Handler().postDelayed(new UpdateSummaryRunnable(this),
                        5000L);
                return;
            }
        }

        boolean statusChange = false;
        boolean refreshContent = true;
        // Leaving polling, whether on success or because the limit was reached, clears the flag
        // and hides the first-balance overlay.
        if (justCompletedRegistration) {
            justCompletedRegistration = false;
            setFirstBalanceOverlayVisible(false);
        }

        AccountFields account = userDataManager2.getPrepaidAccount2();
        if (account != null) {
            CardAccountStatusReasonEnum status = account.AccountStatus().CardAccountStatusReason();
            // A status in restrictedStatusReasons shows the status dialog once. For lost/stolen
            // the shown flag stays false and the content is still refreshed, so the dialog returns
            // on the next refresh. For other restricted statuses the flag is set, the content is
            // not refreshed, and onResume stops reloading.
            if (restrictedStatusReasons.contains(status)) {
                if (!userDataManager2.statusDialogShown) {
                    statusChange = status == CardAccountStatusReasonEnum.LostStolen;
                    userDataManager2.statusDialogShown = !statusChange;

                    // A finishing activity cannot show a dialog, but the flags above are still
                    // updated.
                    if (!isFinishing()) {
                        showCardStatusDialog(account.AccountStatus().CardAccountStatusReason(),
                                userDataManager2.cardStatusDetails);
                    }
                    refreshContent = statusChange;
                }
            }
        }

        if (refreshContent) {
            refreshDashboardContent();
        }
    }

    /**
     * Scaling needs the view's measured size. Before the first layout both are 0, so the method
     * waits for the next global layout, removes the one-shot listener and calls itself again.
     */
    public final void setCardBackgroundImage(final String path) {
        int width = cardBackgroundImage.getMeasuredWidth();
        int height = cardBackgroundImage.getMeasuredHeight();

        if (width != 0 && height != 0) {
            // The card image replaces the plain backing layouts, which fade out. The text over it
            // is switched to white with a dark shadow to stay readable.
            cardBackgroundImage.setImageBitmap(LptUtil.decodeScaledBitmap(this, path, width, height));
            fadeOutView(R.id.account_balance_layout);
            fadeOutView(R.id.money_vault_overlap);
            fadeOutView(R.id.money_vault_background);

            TextView lastFourTxt = findViewById(R.id.txt_card_last_four_digits);
            TextView balanceTxt = findViewById(R.id.available_balance_txt);

            setLightTextStyle(balanceTxt);
            setLightTextStyle(lastFourTxt);

            setLightTextStyle(negativeBalanceText);
            setLightTextStyle(balanceDollarSign);
            setLightTextStyle(accountBalanceText);
            setLightTextStyle(balanceUnavailableText);
            setLightTextStyle(pendingDepositsText);
        } else {
            ViewTreeObserver vto = cardBackgroundImage.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    ViewTreeObserver obs = cardBackgroundImage.getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener(this);
                    setCardBackgroundImage(path);
                }
            });
        }
    }

    /**
     * Does nothing when the id is not in the layout. color is a resource id given to
     * setBackgroundResource.
     */
    public final void setViewBackground(int id, int color) {
        View view = findViewById(id);
        if (view != null) {
            view.setBackgroundResource(color);
        }
    }

    /**
     * The view must exist, because the animation is started on it directly.
     */
    public final void fadeOutView(int viewId) {
        final View v = findViewById(viewId);

        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation a) {
                // Sets INVISIBLE, not GONE, so the faded layout keeps its space. This is skipped
                // once the activity is going away.
                if (!isFinishing() && !isDestroyed()) {
                    setViewVisibility(v, View.INVISIBLE);
                }
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationStart(Animation a) {
            }
        });
        v.startAnimation(fadeOut);
    }

    /**
     * White text with a 2-pixel dark grey shadow. onResume removes the shadow again by setting its
     * radius to 0.
     */
    public final void setLightTextStyle(TextView txt) {
        int black = ContextCompat.getColor(this, R.color.gobank_dark_grey);
        int white = ContextCompat.getColor(this, R.color.gobank_white);

        txt.setTextColor(white);
        txt.setShadowLayer(2.0f, 0.0f, 0.0f, black);
    }

    /**
     * Rebuilds the dashboard buttons from current data. It does nothing when the fragment is not
     * attached.
     */
    public final void refreshButtonsFragment() {
        FragmentManager fm = getSupportFragmentManager();
        DashboardButtonsFragment fragment;
        fragment = (DashboardButtonsFragment) fm.findFragmentById(R.id.dashboard_buttons_fragment);
        if (fragment != null) {
            fragment.setupButtons();
        }
    }

    /**
     * Toggles both first-balance placeholders together. GONE removes their space while the real
     * balance shows.
     */
    public final void setFirstBalanceOverlayVisible(boolean visible) {
        if (visible) {
            setViewVisibility(findViewById(R.id.first_balance_amount_overlap), View.VISIBLE);
            setViewVisibility(findViewById(R.id.first_balance_gap_overlap), View.VISIBLE);
        } else {
            setViewVisibility(findViewById(R.id.first_balance_amount_overlap), View.GONE);
            setViewVisibility(findViewById(R.id.first_balance_gap_overlap), View.GONE);
        }
    }

    @Override
    public final void onServiceResult(int requestId, int errorCode, Object data) {
        // The base class handles the result first. Results that arrive after the activity is
        // finishing or destroyed are dropped because the views may be gone.
        super.onServiceResult(requestId, errorCode, data);

        if (isDestroyed() || isFinishing()) {
            return;
        }

        // Moves handling to the UI thread because results may arrive on another thread and the
        // handling updates views. The trailing 0 selects the runnable's mode.
        runOnUiThread(new PacketResultRunnable(this, requestId, errorCode, data, 0));
    }

    /**
     * tier is unboxed, so it must not be null. A content of -1 means no message resource is set,
     * and the message view only gets the little-medium text size. A negativeButton of -1 leaves
     * out the negative button.
     */
    public final HoloDialog createOverdraftDialog(Boolean tier,
                                                  int title,
                                                  int content,
                                                  int positiveButton,
                                                  int negativeButton,
                                                  DashboardActionListener actionListener) {
        HoloDialog dialog = new HoloDialog(this);
        dialog.setTitle(title);

        dialog.setContentCentered(true);

        if (content != -1)
            dialog.setMessageRes(content);
        else {
            float fontSize = dialog.context.getResources().getDimension(R.dimen.text_size_little_medium);
            dialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }

        dialog.setCancelable(false);

        dialog.setIconResource(tier ? R.drawable.ic_overdraft_has_no_tier_triangle : R.drawable.ic_overdraft_check_mark);

        // The caller's listener is wrapped in ViewActionListener code 7 together with the dialog.
        dialog.setPositiveButton(positiveButton, new ViewActionListener(7, dialog, actionListener));

        if (negativeButton != -1)
            dialog.setNegativeButton(negativeButton, new DialogDismissListener(dialog, 1));
        return dialog;
    }

    /**
     * The overdraft button for an eligible user: the protection screen once opted in, otherwise
     * the overdraft information with the opt-in offer.
     */
    public final void popOverdraftReviewDialog() {
        GetOverdraftEligibilityResponse eligibility = userDataManager2.overdraftEligibility;
        // Boolean.TRUE.equals treats a missing opt-in status like not opted in, so that case goes
        // to the information screen. A null eligibility is passed on as the extra.
        if (eligibility != null && Boolean.TRUE.equals(eligibility.OptinStatus)) {
            launchActivity(OverdraftProtectionActivity.class);
        } else {
            Intent intent = new Intent(this, OverdraftInformationActivity.class);
            intent.putExtra("intent_extra_overdraft_protection", eligibility);
            startActivity(intent);
        }
    }

    /** The overdraft button while the eligibility review is still running. */
    public final void popOverdraftPendingDialog() {
        // Shown at once rather than through createDialog. OK only dismisses it.
        HoloDialog dialog = new HoloDialog(this);
        dialog.setIconResource(R.drawable.ic_overdraft_check_mark);
        dialog.setTitle(R.string.overdraft_eligibility_pending_title);
        dialog.setContentCentered(true);
        dialog.setMessageRes(R.string.overdraft_eligibility_pending_message);
        dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
        dialog.show();
    }

    /** The dashboard's help tile: the ways to reach support. */
    public final void popGetHelpDialog() {
        // Logs the tap before opening the help screen.
        AppHelper.logEvent("dashboard.action.getHelpTap", null);
        launchActivity(SettingsGetHelpActivity.class);
    }

    public final void refreshData(){
        // Reloads the dashboard through the feature flow manager, with the first flag taken from
        // needsRefresh and the other three false.
        CoreServices.instance.featureFlowManager.reloadDashboard(this, needsRefresh, false, false, false);
    }

    public final void updateAccountBalance(Money balance) {
        // A null balance shows the unavailable label in place of the sign, the minus and the
        // amount.
        if (balance == null) {
            setViewVisibility(balanceDollarSign, View.GONE);
            setViewVisibility(negativeBalanceText, View.GONE);

            setViewVisibility(accountBalanceText, View.GONE);
            setViewVisibility(balanceUnavailableText, View.VISIBLE);
            return;
        }

        //if negative balance add negative sign
        if (balance.compareTo(new BigDecimal(0)) < 0) {
            setViewVisibility(negativeBalanceText, View.VISIBLE);
            balance = balance.abs();
        } else {
            setViewVisibility(negativeBalanceText, View.GONE);
        }

        // A missing amount view is logged as a breadcrumb, and the visibility calls below still
        // run.
        if(accountBalanceText != null) {
            accountBalanceText.setText(LptUtil.formatMoney(balance));
        } else {
            AppHelper.logBreadcrumb("DashboardActivity - mAccountBalanceTxtView is null");
        }

        setViewVisibility(accountBalanceText, View.VISIBLE);
        setViewVisibility(balanceDollarSign, View.VISIBLE);
        setViewVisibility(balanceUnavailableText, View.GONE);
    }

    /**
     * Relabels the vault as savings only when savings is true. With false, the labels are left
     * unchanged.
     */
    public final void updateVaultLabels(boolean savings) {
        if (savings) {
            if (stashButton != null) {
                stashButton.setText(R.string.save);
            }
            if (unstashButton != null) {
                unstashButton.setText(R.string.un_save);
            }
            ((LptTextView) findViewById(R.id.tv_vault_label)).setText(R.string.money_vault_savings);
        }
    }

    public void onRefreshBalanceClick(View v) {
        // The same expire-and-reload sequence as UpdateSummaryRunnable, plus the loading dialog.
        // This load is not added to pendingLoadCount.
        userDataManager2.expireRewardInfo();
        userDataManager2.shouldRefreshSummary = true;
        userDataManager2.loadPartialSummary(this, null);
        showProgressDialog(R.string.dialog_loading_msg);
    }

    @Override
    public final void onBackPressed() {
        // Back never leaves directly. It asks for exit confirmation through dialog 1501.
        showDialogById(1501);
    }

    /**
     * Redraws the whole dashboard from the loaded data: title, backgrounds, labels, balances,
     * vault and card digits. It then consumes any pending deep-link route, and if no route opened
     * anything, it moves on to the startup prompts.
     */
    public final void refreshDashboardContent() {
        AccountFields account = userDataManager2.getPrepaidAccount2();
        if (account != null) {
            titleBar.setTitleResourceWithDone(R.string.blank, true, true);
            titleBar.showLogo();
        }

        // The card image is hidden on every redraw. setCardBackgroundImage makes the custom look
        // visible again.
        setViewVisibility(cardBackgroundImage, View.GONE);

        // Backup cash switches to the dark title bar and grey backings. Otherwise the light title
        // bar and dashboard colours are used.
        if (userDataManager2.hasBackupCash()) {
            titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);
            setViewBackground(R.id.account_balance_layout, R.color.gobank_grey6);
            setViewBackground(R.id.money_vault_overlap, R.color.gobank_grey6);
            setViewBackground(R.id.money_vault_background, R.color.gobank_grey6);
        } else {
            titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_light);
            setViewBackground(R.id.account_balance_layout,
                    R.color.dashboard_balance_divider_background);
            setViewBackground(R.id.money_vault_overlap,
                    R.color.dashboard_account_balance_background);
            setViewBackground(R.id.money_vault_background,
                    R.color.dashboard_account_balance_background);
        }

        View txtDashboardBackupCashEnabled = findViewById(R.id.txt_dashboard_backup_cash_enabled);
        View txtDashboardTackingCard = findViewById(R.id.txt_dashboard_tacking_card);
        // The tracking label takes priority over the backup-cash label, and at most one of them
        // shows. It needs both remote boolean 5 and the tracking feature.
        if (AppHelper.getRemoteBoolean(5) && userDataManager2.isFeatureEnabled("Card.AllowTracking")) {
            setViewVisibility(txtDashboardTackingCard, View.VISIBLE);
            setViewVisibility(txtDashboardBackupCashEnabled, View.GONE);

            txtDashboardTackingCard.setOnClickListener(new DashboardActionListener(this, 3));
        } else {
            if (userDataManager2.hasBackupCash()) {
                setViewVisibility(txtDashboardTackingCard, View.GONE);
                setViewVisibility(txtDashboardBackupCashEnabled, View.VISIBLE);

                txtDashboardBackupCashEnabled.setOnClickListener(new DashboardClickListener(this, 4));

            } else {
                setViewVisibility(txtDashboardTackingCard, View.GONE);
                setViewVisibility(txtDashboardBackupCashEnabled, View.GONE);
            }
        }

        // Without a prepaid account, the balance shows as unavailable and the pending-deposits
        // line is hidden.
        if (account == null) {
            accountBalanceText.setText(R.string.blank);
            setViewVisibility(pendingDepositsText, View.INVISIBLE);
            setViewVisibility(balanceDollarSign, View.GONE);
            setViewVisibility(negativeBalanceText, View.GONE);

            setViewVisibility(accountBalanceText, View.GONE);
            setViewVisibility(balanceUnavailableText, View.VISIBLE);
        } else {
            updateAccountBalance(account.getAvailableBalance());

            // The pending line is hidden, and its text is always built from a zero amount in USD.
            // The negative prefix is the symbol then a minus, so -5 would format as $-5.00.
            setViewVisibility(pendingDepositsText, View.GONE);
            BigDecimal pendingAmount = new BigDecimal(0);
            DecimalFormat currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
            currencyFormat.setCurrency(Currency.getInstance("USD"));
            currencyFormat.setNegativePrefix(currencyFormat.getCurrency().getSymbol() + "-");
            currencyFormat.setNegativeSuffix("");
            pendingDepositsText.setText(getResources().getString(R.string.dashboard_pending_deposits,
                    new SpannableString(currencyFormat.format(pendingAmount))));
        }

        // Both vault amount views are shown whenever the feature is on, and "empty amount" text
        // stands in when there is no vault balance.
        if (userDataManager2.isFeatureEnabled("Vault")) {
            AccountFields moneyVault = userDataManager2.getVaultAccount();
            LptTextView amountTxtView = ((LptTextView) findViewById(R.id.money_vault_stashed_amount_txt));
            AppCompatTextView dollarSign = ((LptTextView) findViewById(R.id.money_vault_dollar_sign));
            setViewVisibility(dollarSign, View.VISIBLE);
            setViewVisibility(amountTxtView, View.VISIBLE);

            if (userDataManager2.getVaultAccount() != null
                    && userDataManager2.getVaultAccount().getAvailableBalance() != null) {
                Money amount = moneyVault.getAvailableBalance();
                // Larger amounts get smaller text to fit. For example, 25000 is over 10000 and
                // gets small text, 2500 gets medium, and exactly 10000 is not over 10000, so it
                // also gets medium. Amounts of 1000 or less keep their current size.
                if (amount.compareTo(new BigDecimal(10000)) > 0) {
                    amountTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                    dollarSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_extra_small));
                } else if (amount.compareTo(new BigDecimal(1000)) > 0) {
                    amountTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                    dollarSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                }
                amountTxtView.setText(LptUtil.formatMoney(amount));
            } else {
                amountTxtView.setText(getString(R.string.empty_amount));
            }
        }


        if (account != null) {
            CardFields primaryCard = account.getPrimaryCard();
            // The digits show only when the account has a primary card. Otherwise the view stays
            // hidden, as set in onCreate.
            if (primaryCard != null) {
                String cardLastFourDigits = primaryCard.CardLastFour;
                setViewVisibility(cardLastFourText, View.VISIBLE);
                cardLastFourText.setText(getString(R.string.dashboard_card_last_four_digits,
                        cardLastFourDigits));
            }
        }

        // The route is read from the shared routing manager and cleared further down, so each deep
        // link is acted on once.
        ActivityRoutingManager routing = CoreServices.instance.routingManager;
        String route = routing.pendingRoute;
        UserDataManager userManager = CoreServices.getUserDataManager();

        Intent routingIntent = null;

        boolean handled = false;

        // Unknown routes skip the switch. Feature-gated routes whose feature is off leave both
        // routingIntent and handled unset, so they fall through to the startup prompts.
        if (routing.routeTable.isKnownRoute(route)) {
            switch (route) {
                case "settings":
                    routingIntent = new Intent(DashboardActivity.this,
                            SettingsHomeActivity.class);
                    break;
                case "support":
                    routingIntent = new Intent(DashboardActivity.this,
                            SettingsSupportActivity.class);
                    break;
                case "bank_transfer":
                    routingIntent = new Intent(DashboardActivity.this,
                            DepositSetupInstructionsActivity.class);
                    routingIntent.putExtra("DepositInstructions", 2);
                    break;
                case "dd":
                    routingIntent = new Intent(DashboardActivity.this,
                            DepositSetupInstructionsActivity.class);
                    routingIntent.putExtra("DepositInstructions", 1);
                    break;
                case "dd_learnmore":
                    routingIntent = new Intent(DashboardActivity.this,
                            DirectDepositInfoActivity.class);
                    break;
                case "cbr":
                    if (userManager.getFeatureFlag("Reward.Cashback", false)) {
                        routingIntent = new Intent(DashboardActivity.this,
                                CashBackInfoActivity.class);
                    }
                    break;
                case "eca_accept":
                    routingIntent = new Intent(DashboardActivity.this,
                            ECAAgreementActivity.class);
                    break;
                case "address_edit":
                case "contact_info":
                    routingIntent = new Intent(DashboardActivity.this,
                            SettingsPersonalInformationActivity.class);
                    break;
                case "email_edit":
                    routingIntent = new Intent(DashboardActivity.this,
                            SettingsPersonalInformationEmailActivity.class);
                    routingIntent.putExtra("intent_extra_email", userManager.primaryEmail);
                    break;
                case "email_verify":
                    routingIntent = new Intent(DashboardActivity.this,
                            SettingsPersonalInformationEmailVerifyActivity.class);
                    break;
                // Routing to this same activity with CLEAR_TOP below brings the existing dashboard
                // to the front.
                case "home":
                    routingIntent = new Intent(DashboardActivity.this,
                        DashboardActivity.class);
                    break;
                case "legal_agreements":
                    if (getResources().getBoolean(R.bool.ui_has_legacy_and_privacy_menus)) {
                        routingIntent = new Intent(DashboardActivity.this,
                                SettingsLegalMenuActivity.class);
                    }
                    break;
                case "mobile_inbox":
                    routingIntent = new Intent(DashboardActivity.this,
                            DashBoardNotificationListActivity.class);
                    break;
                case "mmf_waiver":
                    if (userManager.getFeatureFlag("Membership.Waiver", false)) {
                        routingIntent = new Intent(DashboardActivity.this,
                                FeeWaiverActivity.class);
                    }
                    break;
                case "notifications":
                    if (userManager.isFeatureEnabled("Account.AlertSettings")) {
                        // Cases that call FeatureFlowManager start their own screens. They set
                        // handled so that no intent is started after the switch.
                        FeatureFlowManager.openNotificationSettings(this, -1);
                        handled = true;
                    }
                    break;
                case "p2p":
                    if (userManager.isFeatureEnabled("Payment.P2PSend")) {
                        FeatureFlowManager.sendMoneyHome(this);
                        handled = true;
                    }
                    break;
                case "paper_check_intro":
                    if (userManager.isFeatureEnabled("WrittenCheck")) {
                        FeatureFlowManager.showPaperCheckIntro(this, OrderActivity.class);
                        handled = true;
                    }
                    break;
                case "paper_check":
                    if (userManager.isFeatureEnabled("WrittenCheck")) {
                        FeatureFlowManager.showPaperCheckIntro(this, OngoingActivity.class);
                        handled = true;
                    }
                    break;
                case "paper_check_agreement":
                    if (userManager.isFeatureEnabled("WrittenCheck")) {
                        routingIntent = new Intent(this, PaperCheckAgreementActivity.class);
                    }
                    break;
                case "paper_check_pre_auth":
                    if (userManager.isFeatureEnabled("WrittenCheck")) {
                        FeatureFlowManager.showPaperCheckIntro(this, PreAuthorizeActivity.class);
                        handled = true;
                    }
                    break;
                case "paper_check_stop_payment":
                    if (userManager.isFeatureEnabled("WrittenCheck")) {
                        FeatureFlowManager.showPaperCheckIntro(this, StopPaymentListActivity.class);
                        handled = true;
                    }
                    break;
                case "paper_check_cancel_order":
                    if (userManager.isFeatureEnabled("WrittenCheck")) {
                        FeatureFlowManager.showPaperCheckIntro(this, CancelOrdersListActivity.class);
                        handled = true;
                    }
                    break;
                case "reload_at_register":
                case "wmt_rapid_reload":
                    routingIntent = new Intent(DashboardActivity.this,
                            DepositSwipeReloadActivity.class);
                    break;
                case "billpay":
                    if (userManager.isFeatureEnabled("Payment.BillPay")) {
                        FeatureFlowManager.startBillPayActivity(this, BillPayPayeeListActivity.class);
                        handled = true;
                    }
                    break;
                case "billpay_add_biller":
                    if (userManager.isFeatureEnabled("Payment.BillPay")) {
                        FeatureFlowManager.startBillPayActivity(this, BillPayPayeeAddActivity.class);
                        handled = true;
                    }
                    break;
                case "money_out_menu":
                    if (userManager.isFeatureEnabled("Payment.P2PSend") ||
                            userManager.isFeatureEnabled("Payment.BillPay") ||
                            userManager.isFeatureEnabled("WrittenCheck")) {
                        routingIntent = new Intent(DashboardActivity.this,
                                PaymentMainActivity.class);
                    }
                    break;
                case "phone_edit":
                    routingIntent = new Intent(DashboardActivity.this,
                            SettingsPersonalInformationPhoneActivity.class);
                    routingIntent.putExtra("intent_extra_phone", LptUtil.formatPhoneNumber(userManager.primaryPhone));
                    break;
                case "phone_verify":
                    routingIntent = new Intent(DashboardActivity.this,
                            SettingsPersonalInformationPhoneVerifyActivity.class);
                    routingIntent.putExtra("intent_extra_phone", LptUtil.formatPhoneNumber(userManager.primaryPhone));
                    break;
                case "mrdc":
                    if (userManager.isFeatureEnabled("Funding.CheckDeposit")
                            && DeviceInfo.hasCamera(this)) {
                        FeatureFlowManager.startMrdc(this, null);
                        handled = true;
                    }
                    break;
                case "mrdc_intro":
                    if (userManager.isFeatureEnabled("Funding.CheckDeposit")) {
                        routingIntent = new Intent(DashboardActivity.this,
                                DepositCheckLandingActivity.class);
                    }
                    break;
                case "mrdc_agreement":
                    if (userManager.isFeatureEnabled("Funding.CheckDeposit")) {
                        routingIntent = new Intent(DashboardActivity.this,
                                MRDCAgreementActivity.class);
                    }
                    break;
                case "money_in_menu":
                case "white_label_bank_transfer":
                    routingIntent = new Intent(DashboardActivity.this,
                            DepositMainActivity.class);
                    break;
                case "manage_card":
                    if (userManager.canManageCard()) {
                        routingIntent = new Intent(DashboardActivity.this, CardManageActivity.class);
                    }
                    break;
                case "security_settings":
                    routingIntent = new Intent(DashboardActivity.this,
                            SecuritySettingsActivity.class);
                    break;
                case "transactions":
                    routingIntent = new Intent(DashboardActivity.this,
                            DashBoardTransactionListActivity.class);
                    break;
                case "security_settings_trusted_devices":
                    routingIntent = new Intent(DashboardActivity.this,
                            SupportTrustedDevicesActivity.class);
                    break;
                case "plaid-oauth":
                case "ach-transfer":
                    routingIntent = new Intent(DashboardActivity.this,
                            ACHPullWebViewActivity.class);
                    break;
                case "vault":
                    if (userManager.isFeatureEnabled("Vault")) {
                        CoreServices.instance.featureFlowManager.reloadDashboard(this, true, false, false, false);
                        handled = true;
                    }
                    break;
                case "vault_tutorial":
                    if (userManager.isFeatureEnabled("Vault")) {
                        CoreServices.instance.featureFlowManager.reloadDashboard(this, true, true, false, false);
                        handled = true;
                    }
                    break;
                case "overdraft-view":
                    // Opens the overdraft information only under the same conditions as the
                    // startup enroll offer. It sets the deep-link flag, which suppresses that
                    // offer in showStartupPrompts afterwards.
                    GetOverdraftEligibilityResponse overdraftOptInStatusResponse =
                            userManager.overdraftEligibility;
                    if (userManager.getPrepaidAccount2() != null) {
                        BigDecimal availableBalance = userManager.getPrepaidAccount2().getAvailableBalance();

                        if (userManager.isFeatureEnabled("Overdraft")
                                && overdraftOptInStatusResponse != null
                                && overdraftOptInStatusResponse.OptinStatus != null
                                && !overdraftOptInStatusResponse.OptinStatus
                                && overdraftOptInStatusResponse.QualifiedTier != OverdraftTierEnum.NoTier
                                && availableBalance != null
                                && availableBalance.compareTo(Money.Zero) > -1) {
                            if (CoreServices.getUserState() != null) {
                                CoreServices.getUserState().setOverdraftDeepLinkLogin(true);
                            }
                            routingIntent = new Intent(DashboardActivity.this, OverdraftInformationActivity.class);
                            routingIntent.putExtra("intent_extra_overdraft_protection", userManager.overdraftEligibility);
                        }
                    }
                    break;
                case "family_account":
                    if (userManager.isFeatureEnabled("FamilyAccount")) {
                        // Users with dependents go to the family account home, and others go to
                        // the get-started screen.
                        if (userManager.getDependentAccountCount() > 0) {
                            routingIntent = new Intent(DashboardActivity.this,
                                    FamilyAccountHomeActivity.class);
                        } else {
                            routingIntent = new Intent(DashboardActivity.this,
                                    FamilyAccountGetStartedActivity.class);
                        }
                    }
                    break;
            }
        }

        // Intents built by the switch are started with CLEAR_TOP, so any activities above an
        // existing instance of the target are closed.
        if (!handled) {
            if (routingIntent != null) {
                routingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(routingIntent);
                handled = true;
            }
        }

        // Null the route when finished
        routing.pendingRoute = null;

        // Prompts run only when no route opened a screen, so a deep link postpones the startup
        // prompts to a later pass.
        if (!handled) {
            showStartupPrompts();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 1 is the family ad. The prompt chain continues whatever the result
            // code.
            case 1: {
                showStartupPrompts();
                break;
            }
        }
    }

    /**
     * Tells the user the card is restricted (lost/stolen or mail returned): the details the server
     * gave for the status, or the status's own message when it gave none.
     */
    public final void showCardStatusDialog(CardAccountStatusReasonEnum status, String details) {
        HoloDialog dialog = new HoloDialog(this);
        dialog.setAlertIcon();
        // Server-supplied details take priority. Without them, lost/stolen gets its own message,
        // and any other status gets the returned-mail text.
        if (!LptUtil.isNullOrEmpty(details)) {
            dialog.setMessage(details);
        } else if (status == CardAccountStatusReasonEnum.LostStolen) {
            dialog.setMessageRes(R.string.card_status_lost_stolen_message);
        } else {
            dialog.setMessageRes(R.string.card_status_return_mail_message);
        }
        dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
        dialog.show();
    }
}
