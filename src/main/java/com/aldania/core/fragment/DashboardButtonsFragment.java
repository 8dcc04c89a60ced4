/*
 * Builds the dashboard's grid of shortcut rows and keeps it in step with results reported by the
 * user, budget and account managers. onCreate registers the fragment as a listener on the user and
 * budget managers. setupButtons needs the fragment's view to exist. It shows or hides each row by
 * feature flag, wires click handlers that log an analytics event and start an activity, and for
 * cash-back rewards registers with the account manager and starts a reward load. onServiceResult
 * takes the asynchronous results on the UI thread, updates the card-lock and reward rows, and
 * calls showDialog, whose numeric ids createDialog turns into dialogs.
 */
package com.aldania.core.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.cashback.CashBackInfoActivity;
import com.aldania.core.activity.cashback.CashBackInfoURActivity;
import com.aldania.core.activity.dashboard.DashBoardTransactionListActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.activity.feewaiver.FeeWaiverActivity;
import com.aldania.core.activity.fortuneteller.FortuneTellerMainActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.settings.CardLockActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.data.gdc.RewardInformation;
import com.aldania.core.data.gdc.enums.CardLockStateEnum;
import com.aldania.core.data.gdc.enums.CashBackRewardsScenarioEnum;
import com.aldania.core.data.gdc.enums.OverdraftIneligibleReasonCodeEnum;
import com.aldania.core.data.gdc.enums.RewardStatusEnum;
import com.aldania.core.data.gdc.enums.RewardType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.view.BeanStyleMenuItem;
import com.aldania.core.extension.view.DashboardButtonItem;
import com.aldania.core.extension.view.ToggleStyleMenuItem;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.BudgetDataManager;
import com.aldania.core.managers.CashBackRewardsScenarioManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import util.CashRewardTypes;

/**
 * Acts as the single ILptServiceListener for every manager it registers with, and is also passed
 * as the callback for card-lock changes and reward loads, so every one of those results lands in
 * onServiceResult.
 */
public class DashboardButtonsFragment extends BaseFragment implements ILptServiceListener
{
    public static final int INITIAL_VALUE = 0;
    public ToggleStyleMenuItem lockCardItem;
    /**
     * Assigned on every setupButtons run and read later by onServiceResult when reward results
     * arrive.
     */
    public BeanStyleMenuItem cashBackRewardsItem;
    /**
     * Set only inside setupButtons when the cash-back feature is on and a prepaid account manager
     * exists, so it can still be null in onDestroy.
     */
    public AccountDataManager accountManager;
    public UserDataManager userManager;
    public BudgetDataManager budgetManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dashboard_buttons, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners added here are removed in onDestroy, so registration and removal stay
        // paired over the fragment's lifetime.
        this.userManager = CoreServices.getUserDataManager();
        this.userManager.addListener(this);

        this.budgetManager = CoreServices.instance.budgetDataManager;
        this.budgetManager.addListener(this);
    }

    /**
     * Runs again after each card-lock result and from the lock toggle's fallback branch. Each run
     * therefore sets every row's visibility and click listener from the current manager state
     * instead of relying on what an earlier run left behind.
     */
    public final void setupButtons() {
        View rootView = getView();

        // The view is null before onCreateView has run or after it has been destroyed, and every
        // later step needs it.
        if (null == rootView) {
            return;
        }

        if (null != userManager && userManager.isFeatureEnabled("Card.LockCard"))
        {
            // The toggle listener below captures this value, so a tap acts on the state from the
            // last setupButtons run. This is one reason the method is re-run after each lock
            // result.
            CardLockStateEnum lockState = userManager.getCardLockState();
            lockCardItem = rootView.findViewById(R.id.layout_dashboard_view_lock_card);
            lockCardItem.setVisibility(View.VISIBLE);

            lockCardItem.getToggle().setOnClickListener(v -> {
                AppHelper.logEvent("dashboard.action.lockCardToggleTap", null);

                // This branches on declaration positions 2 and 3 of CardLockStateEnum: position 2
                // requests an unlock and position 3 a lock. Any other position goes to the error
                // dialog. The progress shown here is dismissed when a service 10 result of 56 or
                // 57 reaches onServiceResult.
                switch (lockState.ordinal())
                {
                    case 2:
                        userManager.setCardLocked(DashboardButtonsFragment.this, false);
                        showProgress(R.string.dialog_processing_msg);
                        break;
                    case 3:
                        userManager.setCardLocked(DashboardButtonsFragment.this, true);
                        showProgress(R.string.dialog_processing_msg);
                        break;

                    default:
                        // Dialog 4203 picks its message from the current lock state, and
                        // setupButtons then redraws the rows.
                        showDialog(4203);
                        setupButtons();
                        break;
                }
            });

            // CantUnLock counts as locked for the title, just as Locked does.
            if (lockState == CardLockStateEnum.Locked || lockState == CardLockStateEnum.CantUnLock)
            {
                lockCardItem.setItemTitle(R.string.dashboard_view_locked_card);
            }
            else
            {
                lockCardItem.setItemTitle(R.string.dashboard_view_unlocked_card);
            }

            // The toggle is hidden right after its listener is set, so on screen the row responds
            // only through the cell listener below, which opens the card-lock screen.
            lockCardItem.getToggle().setVisibility(View.GONE);
            lockCardItem.setOnClickListener(v -> {
                AppHelper.logEvent("dashboard.action.lockCardCellTap", null);

                Intent intent = new Intent(DashboardButtonsFragment.this.getActivity(), CardLockActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, the
                // activities above it are closed and it receives the intent instead of a new copy
                // being stacked on top. The other launches here use the same flag for the same
                // reason.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            });
        }
        else
        {
            rootView.findViewById(R.id.layout_dashboard_view_lock_card).setVisibility(View.GONE);
        }

        // The direct deposit row is always shown, whatever the feature flags say.
        DashboardButtonItem button = rootView.findViewById(R.id.layout_dashboard_view_dd);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            AppHelper.logEvent("dashboard.action.ddClicked", null);

            Intent intent = new Intent(DashboardButtonsFragment.this.getActivity(), DepositSetupInstructionsActivity.class);
            intent.putExtra("DepositInstructions", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        rootView.findViewById(R.id.layout_dashboard_view_transaction).setOnClickListener(v -> {
            AppHelper.logEvent("dashboard.action.transactionClicked", null);

            Intent intent = new Intent(DashboardButtonsFragment.this.getActivity(), DashBoardTransactionListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        //overdraft
        View overdraftBtn = rootView.findViewById(R.id.layout_dashboard_view_overdraft);

        if (userManager.isFeatureEnabled("Overdraft")) {
            overdraftBtn.setVisibility(View.VISIBLE);
            overdraftBtn.setOnClickListener(v -> {
                // Taps made before the overdraft status has loaded do nothing.
                if (userManager.isOverdraftLoaded()) {
                    // The getActivity casts here assume the host is a DashboardActivity.
                    if (userManager.isOverdraftEligible()) {
                        ((DashboardActivity)getActivity()).popOverdraftReviewDialog();

                    } else if (userManager.isOverdraftEligibilityInProgress()) {
                        ((DashboardActivity)getActivity()).popOverdraftPendingDialog();
                    } else {


                        // Each ineligibility reason maps to its own dialog id: 4414 for a negative
                        // balance, 4415 for a pending DCF status, and 4416 for any other reason.
                        // createDialog builds all three through the host activity.
                        if (userManager.getOverdraftEligibleCodeEnum() == OverdraftIneligibleReasonCodeEnum.BalanceNegative) {
                            showDialog(4414);
                        } else if (userManager.getOverdraftEligibleCodeEnum() == OverdraftIneligibleReasonCodeEnum.PendingDcfStatus) {
                            showDialog(4415);
                        } else {
                            showDialog(4416);
                        }
                    }
                }
            });
        } else {
            overdraftBtn.setVisibility(View.GONE);
        }


        cashBackRewardsItem = rootView.findViewById(R.id.layout_dashboard_cash_back_rewards);
        if (userManager.isFeatureEnabled("Reward.Cashback")) {
            accountManager = userManager.getPrepaidAccountDataManager();
            if (null != accountManager) {
                accountManager.addListener(this);

                // The spinner is shown only when loadRewardInfo returns true. The reward result
                // later arrives in onServiceResult with service id 40, which stops the spinner.
                if (accountManager.loadRewardInfo(this)) {
                    // show a spinning loading icon while the reward info loads
                    cashBackRewardsItem.balanceText.setVisibility(View.GONE);
                    // The animation is built once and stored on the item, so later setupButtons
                    // runs reuse it instead of building a new one.
                    if (cashBackRewardsItem.loadingAnimation == null) {
                        LinearInterpolator interpolator = new LinearInterpolator();
                        // Pivots of 0.5 relative to the icon itself make it spin about its own
                        // centre. With a linear interpolator and a 1200 ms duration, that is one
                        // full turn every 1.2 seconds, repeated without end.
                        cashBackRewardsItem.loadingAnimation = new RotateAnimation(0.0f, 360.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        cashBackRewardsItem.loadingAnimation.setInterpolator(interpolator);
                        cashBackRewardsItem.loadingAnimation.setDuration(1200L);
                        cashBackRewardsItem.loadingAnimation.setRepeatCount(Animation.INFINITE);
                        cashBackRewardsItem.loadingAnimation.setRepeatMode(Animation.RESTART);
                    }
                    cashBackRewardsItem.loadingIcon.startAnimation(cashBackRewardsItem.loadingAnimation);
                    cashBackRewardsItem.loadingIcon.setVisibility(View.VISIBLE);
                    cashBackRewardsItem.alertIcon.setVisibility(View.GONE);
                }
            } else {
                // Without a prepaid account manager no load starts, but the row is still wired and
                // made visible below.
                Toast.makeText(getActivity(), R.string.generic_error_msg, Toast.LENGTH_SHORT).show();
            }

            cashBackRewardsItem.setOnClickListener(v -> {
                AppHelper.logEvent("dashboard.action.cbr_clicked", null);

                // The click reads the packet's cache rather than the manager, so a tap made before
                // any reward response has been cached does nothing.
                GetRewardInfoResponse rewardInfo = GetRewardInfoPacket.cache.get();
                if (rewardInfo == null) {
                    return;
                }

                Intent intent;
                // Unlimited-reward keys open the unlimited variant of the info screen, and every
                // other key opens the standard one.
                if (rewardInfo != null && CashRewardTypes.isUnlimitedReward(rewardInfo.CashRewardTypeKey)) {
                    intent = new Intent(DashboardButtonsFragment.this.getActivity(), CashBackInfoURActivity.class);
                } else {
                    intent = new Intent(DashboardButtonsFragment.this.getActivity(), CashBackInfoActivity.class);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            });
            cashBackRewardsItem.setVisibility(View.VISIBLE);
        } else {
            cashBackRewardsItem.setVisibility(View.GONE);
        }

        // These three rows are hidden unconditionally.
        rootView.findViewById(R.id.layout_dashboard_prize_savings_entries).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_dashboard_budget).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_dashboard_fortune_teller).setVisibility(View.GONE);

        rootView.findViewById(R.id.layout_dashboard_find_atm).setOnClickListener(v ->
        {
            AppHelper.logEvent("dashboard.action.findATMClicked", null);
            Intent intent = new Intent(getActivity(), PlaceMap2Activity.class);
            startActivity(intent);
        });

        if (userManager.isFeatureEnabled("Membership.Waiver")) {
            View feeWaiverView = rootView.findViewById(R.id.layout_dashboard_fee_waiver);
            feeWaiverView.setOnClickListener(v -> {
                AppHelper.logEvent("dashboard.action.mmfWaiverTap", null);
                Intent intent = new Intent(DashboardButtonsFragment.this.getActivity(), FeeWaiverActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            });

            feeWaiverView.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.layout_dashboard_fee_waiver).setVisibility(View.GONE);
        }

        // The settings row is hidden, given a listener, then shown again further down, so it ends
        // up visible with its listener attached. The refer-a-friend row stays hidden.
        rootView.findViewById(R.id.layout_dashboard_setting).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_refer_friend).setVisibility(View.GONE);

        rootView.findViewById(R.id.layout_dashboard_setting).setOnClickListener(v -> {
            Intent intent = new Intent(DashboardButtonsFragment.this.getActivity(), SettingsHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        rootView.findViewById(R.id.layout_dashboard_setting).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layout_dashboard_view_uber).setVisibility(View.GONE);

        // The virtual card row opens the same settings screen as the settings row.
        if (userManager.isFeatureEnabled("Card.VirtualCard")) {
            View virtualCardView = rootView.findViewById(R.id.layout_dashboard_virtual_card);
            virtualCardView.setOnClickListener(v -> {
                AppHelper.logEvent("virtualCard.action.dashboardCellTap", null);

                Intent intent = new Intent(DashboardButtonsFragment.this.getActivity(), SettingsHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            });
            virtualCardView.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.layout_dashboard_virtual_card).setVisibility(View.GONE);
        }

        View helpView = rootView.findViewById(R.id.layout_dashboard_get_help);
        helpView.setVisibility(View.VISIBLE);
        helpView.setOnClickListener(new ActionClickListener(this, 1));
    }

    @Override
    public void onDestroy() {
        // Each manager is checked for null because accountManager is set only on the cash-back
        // path, and the others may be missing if onCreate did not finish.
        if (null != budgetManager) {
            budgetManager.removeListener(this);
        }

        if (null != accountManager) {
            accountManager.removeListener(this);
        }

        if (null != userManager) {
            userManager.removeListener(this);
        }

        super.onDestroy();
    }

    /**
     * This returns null when the fragment is detached from its activity or context. Id 4202, which
     * onServiceResult requests after result 57, has no case of its own, so it goes to the default
     * branch.
     */
    @Override
    public Dialog createDialog(int id) {
        Dialog dialog;

        Context context = getContext();
        FragmentActivity activity = getActivity();

        if (null == activity || null == context) {
            return null;
        }

        switch (id) {
            case 1904:
                dialog = HoloDialog.showMessageResDialog(activity, R.string.generic_error_msg);
                break;

            case 4201:
                // Dialog 4201 follows a successful lock change, and the current state decides its
                // wording.
                switch (userManager.getCardLockState()) {
                    case Locked:
                    case CantUnLock:
                        HoloDialog holoDialog = new HoloDialog(activity);
                        holoDialog.setMessageRes(R.string.dashboard_card_locked_header);
                        holoDialog.setMessageBold(true);
                        holoDialog.setSecondaryMessageRes(R.string.dashboard_card_locked_detail);
                        holoDialog.setNegativeTextColor(getResources().getColor(R.color.primary_color));
                        // "Learn more" opens the card-lock screen and then cancels this dialog. OK
                        // only cancels it.
                        holoDialog.setNegativeButton(R.string.learn_more, v -> {
                            Intent intent = new Intent(DashboardButtonsFragment.this.getActivity(), CardLockActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            holoDialog.cancel();
                        });
                        holoDialog.setPositiveButton(R.string.ok, new LockedDialogCloseListener(holoDialog));
                        dialog = holoDialog;
                        break;
                    case CantLock:
                    case Unlocked:
                        HoloDialog unlockedDialog = new HoloDialog(activity);
                        unlockedDialog.setMessageRes(R.string.dashboard_card_unlocked);
                        unlockedDialog.setNegativeTextColor(getResources().getColor(R.color.primary_color));
                        unlockedDialog.setNegativeButton(R.string.learn_more, v -> {
                            Intent intent = new Intent(DashboardButtonsFragment.this.getActivity(), CardLockActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            unlockedDialog.cancel();
                        });
                        unlockedDialog.setPositiveButton(R.string.ok, new UnlockedDialogCloseListener(unlockedDialog));
                        dialog = unlockedDialog;
                        break;

                    default:
                        // States other than the four named above get a dialog with the customer
                        // service number formatted into its text. Its button checks the fragment's
                        // dialog field, not this method's local variable.
                        dialog = HoloDialog.createNonCancelableDialog(activity, getString(R.string.dashboard_card_unlockable, getString(R.string.customer_service_phone_number)), v -> {
                            // dismiss the dialog this fragment is currently showing
                            if (null != this.dialog && this.dialog.isShowing()) {
                                this.dialog.dismiss();
                            }
                        });
                        // Together with the non-cancelable factory, this stops Back or an outside
                        // tap from closing the dialog, so only its button can.
                        dialog.setCancelable(false);
                        break;
                }
                break;

            case 4203:
                switch (userManager.getCardLockState()) {
                    case CantLock:
                        dialog = HoloDialog.showMessageResDialog(activity, R.string.unable_lock_card_msg);
                        break;
                    case CantUnLock:
                        dialog = HoloDialog.showMessageResDialog(activity, R.string.unable_unlock_card_msg);
                        break;
                    default:
                        dialog = HoloDialog.showMessageResDialog(activity, R.string.dashboard_card_lock_error);
                        break;
                }
                break;

            case 4414:
                // The three overdraft dialogs differ only in their arguments. 4414 passes true and
                // a title only, 4415 adds a content string, and 4416 passes a title only.
                dialog = ((DashboardActivity)getActivity()).createOverdraftDialog(true, R.string.overdraft_not_enroll_and_negative_balance_dialog_title, -1, R.string.ok, -1, null);
                break;

            case 4415:
                dialog = ((DashboardActivity)getActivity()).createOverdraftDialog(false, R.string.overdraft_not_enroll_and_in_eligible_reason_suspend_dialog_title, R.string.overdraft_not_enroll_and_in_eligible_reason_suspend_dialog_content, R.string.ok, -1, null);
                break;

            case 4416:
                dialog = ((DashboardActivity)getActivity()).createOverdraftDialog(false, R.string.overdraft_not_enroll_and_in_eligible_reason_other_dialog_title, -1, R.string.ok, -1, null);
                break;

            // Any unknown id also redraws the buttons before the lock error message is shown.
            default:
                setupButtons();
                dialog = HoloDialog.showMessageResDialog(activity, R.string.dashboard_card_lock_error);
                break;
        }

        return dialog;
    }

    @Override
    public void onServiceResult(final int serviceId, final int resultCode, final Object data) {
        // Results can arrive after the fragment has left its activity. Without this check the cast
        // activity would be null or the view would be gone.
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        if (null == baseActivity || !isAdded()) {
            // we are no longer attached to the UI
            return;
        }
        // Manager callbacks may not run on the main thread, and every view change below must.
        baseActivity.runOnUiThread(() -> {
            // Service 15 with result 0 or 1 hides the progress dialog and opens the fortune teller
            // screen.
            if (serviceId == 15) {
                if (resultCode == 0 || resultCode == 1) {
                    baseActivity.hideProgressDialog();
                    baseActivity.launchActivity(FortuneTellerMainActivity.class);
                }
            } else if (serviceId == 40) {
                // reward info results
                if (resultCode == 121 || resultCode == 122) {
                    GetRewardInfoResponse rewardInfo = (GetRewardInfoResponse) data;
                    cashBackRewardsItem.setItemTitle(R.string.dashboard_view_cash_back_rewards);
                    // An empty or missing list in the response falls back to the packet cache, if
                    // the cache has one.
                    if (rewardInfo == null || LptUtil.isNullOrEmpty(rewardInfo.RewardInformationList)) {
                        // the data is stale and we have cache, let's use cache
                        rewardInfo = GetRewardInfoPacket.cache.get();
                    }

                    Boolean showRewardsBadge = false;
                    if (rewardInfo != null && !LptUtil.isNullOrEmpty(rewardInfo.RewardInformationList)) {
                        RewardInformation rwrdInfo = null;

                        boolean foundPreviousYear = false;
                        // The previous-year entry wins whatever its position in the list. For
                        // example, with [current 5.00, previous 12.00], current is taken first and
                        // then replaced by previous. With [previous, current], the flag blocks the
                        // overwrite. If neither type appears, rwrdInfo stays null.
                        for (RewardInformation info : rewardInfo.RewardInformationList) {
                            if (info.RewardType == RewardType.PreviousRewardYear) {
                                AppHelper.logEvent("dashboard.state.cbr_redeemable", null);
                                rwrdInfo = info;
                                foundPreviousYear = true;
                                if (info.RewardStatusList.contains(RewardStatusEnum.NegativeBalance) || info.RewardStatusList.contains(RewardStatusEnum.BadAccount)) {
                                    AppHelper.logEvent("cashback.state.bad_account", null);
                                }

                                if (info.RedeemableDate != null) {
                                    Date now = new Date();
                                    long dLong = LptUtil.getTimeDifference(info.RedeemableDate, now, TimeUnit.MILLISECONDS);
                                    // This converts milliseconds to fractional days: 172,800,000
                                    // ms becomes 2.0.
                                    double days = (((double) dLong) / 1000.0 / 60.0 / 60.0 / 24.0);

                                    HashMap<String, String> dParam = new HashMap<>();
                                    dParam.put("context.num_decimal.redeemable_et", String.valueOf(days));

                                    AppHelper.logEvent("cashback.state.redeemable", dParam);
                                }
                            } else if (info.RewardType == RewardType.CurrentRewardYear) {
                                if (foundPreviousYear == false) {
                                    rwrdInfo = info;
                                }
                                // pending_redeem is logged for a current-year entry only when it
                                // has neither a negative-balance nor a bad-account status.
                                if (info.RewardStatusList.contains(RewardStatusEnum.NegativeBalance) == false
                                        && info.RewardStatusList.contains(RewardStatusEnum.BadAccount) == false) {
                                    AppHelper.logEvent("cashback.state.pending_redeem", null);
                                }

                            }
                        }
                        CashBackRewardsScenarioEnum scenario = CashBackRewardsScenarioManager.classifyScenario(rwrdInfo);
                        switch (scenario) {
                            case G:
                            case D:
                            case H:
                            case I:
                            case B:
                                showRewardsBadge = true;
                                break;
                            default:
                                showRewardsBadge = false;
                        }

                        DashboardActivity dashboardActivity = (DashboardActivity)getActivity();
                        // Unlimited rewards change the row title and also tell the host activity
                        // to update its vault labels.
                        if (CashRewardTypes.isUnlimitedReward(rewardInfo.CashRewardTypeKey)) {
                            cashBackRewardsItem.setItemTitle(R.string.dashboard_view_cash_back_unlimited);
                            if (dashboardActivity != null) {
                                dashboardActivity.updateVaultLabels(true);
                            }
                        } else {
                            cashBackRewardsItem.setItemTitle(R.string.dashboard_view_cash_back_rewards);
                        }

                        // In the badge case the balance text is hidden, the spinner is stopped and
                        // hidden, and the alert icon is shown. The method then returns, leaving
                        // the balance unset.
                        if (showRewardsBadge) {
                            cashBackRewardsItem.balanceText.setVisibility(View.GONE);
                            cashBackRewardsItem.loadingIcon.clearAnimation();
                            cashBackRewardsItem.loadingIcon.setVisibility(View.GONE);
                            cashBackRewardsItem.alertIcon.setVisibility(View.VISIBLE);
                            return;
                        }

                        // The literal is used only when detached. Once attached, the resource
                        // string replaces it, and a chosen reward entry's formatted AccruedBalance
                        // overrides both.
                        String balance = "0.00";

                        if (getActivity() != null && getContext() != null) {
                            balance = getString(R.string.two_decimal_zeros);
                        }

                        if (rwrdInfo != null) {
                            balance = LptUtil.formatMoney(rwrdInfo.AccruedBalance);
                        }

                        cashBackRewardsItem.balanceText.setVisibility(View.VISIBLE);
                        cashBackRewardsItem.loadingIcon.clearAnimation();
                        cashBackRewardsItem.loadingIcon.setVisibility(View.GONE);
                        cashBackRewardsItem.alertIcon.setVisibility(View.GONE);
                        cashBackRewardsItem.balanceText.setText(balance);
                        return;
                    }
                    // When no usable list exists even after the cache fallback, the spinner stops
                    // and the row shows only its title, with neither a balance nor an alert.
                    cashBackRewardsItem.balanceText.setVisibility(View.GONE);
                    cashBackRewardsItem.loadingIcon.clearAnimation();
                    cashBackRewardsItem.loadingIcon.setVisibility(View.GONE);
                    cashBackRewardsItem.alertIcon.setVisibility(View.GONE);
                }
            } else if (serviceId == 10) {
                // card lock results
                switch (resultCode) {
                    // Result 56 stops the progress started by the toggle, redraws the rows from
                    // the new state, and shows the lock-state dialog.
                    case 56: {
                        dismissProgress();
                        setupButtons();
                        showDialog(4201);
                    }
                    break;
                    // Result 57 does the same but asks for id 4202, which createDialog builds
                    // through its default branch.
                    case 57: {
                        dismissProgress();
                        setupButtons();
                        showDialog(4202);

                    }
                }

            }
        });

    }

}
