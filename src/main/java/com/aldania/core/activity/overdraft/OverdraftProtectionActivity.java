/*
 * Drives the main overdraft protection screen. onCreate adjusts the intro text constraints and
 * adds the FAQ link. It also registers with the gateway, user data and prepaid account managers,
 * and records the default state of views that onResume may change. On each resume with the
 * "Overdraft" feature on, those views are reset and one state is drawn from the cached eligibility
 * and available balance: covered, overdrawn, or suspended. Dialog 4417 confirms opt-out and shows
 * the highest fee from getMaxOverdraftFeeText.
 */
package com.aldania.core.activity.overdraft;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.BaseDepositActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.enums.OverdraftPlanStatusEnum;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.dialog.PopupWindowUtils;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import handlers.OverdraftClickListener;
import handlers.OverdraftResultRunnable;
import handlers.OverdraftTitleListener;

import java.math.BigDecimal;

import app.title.ViewActionListener;

import app.flow.DialogDismissListener;

public class OverdraftProtectionActivity extends BaseDepositActivity {
    /**
     * Set at construction, so getUserDataManager and the listener calls in onCreate can use it
     * without waiting for setup.
     */
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();
    public GatewayAPIManager gatewayApiManager;
    public PopupWindowUtils popupWindowUtils;
    /**
     * These defaults are captured once from the inflated layout, and onResume restores them first.
     * Without that, a red remaining text or an unprotected shield from an earlier resume would
     * remain after the state changes.
     */
    private Drawable shieldDefault;
    private CharSequence statusTitleDefault;
    private ColorStateList remainingDefaultColors;
    private int remainingDefaultVisibility;
    private int groupOverdrawnDefaultVisibility;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_overdraft_protection);
        // The opt-in text is constrained to this background's edges below, so the background is
        // shown with it.
        findViewById(R.id.view_bg_overdraft_intro).setVisibility(View.VISIBLE);

        ViewParent parent = findViewById(R.id.tv_overdraft_intro_fees_may).getParent();
        // The margin change applies only when the parent is a ConstraintLayout; otherwise the
        // layout is left as inflated.
        if(parent instanceof ConstraintLayout)
        {
            ConstraintLayout constraintLayout = (ConstraintLayout) parent;
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning copies the existing constraints, so applying the set changes only the 16dp
            // end margin instead of dropping the others.
            constraintSet.clone(constraintLayout);
            constraintSet.setMargin(R.id.tv_overdraft_intro_fees_may, ConstraintSet.END, LptUtil.dpToPx(this,16));
            constraintSet.applyTo(constraintLayout);
        }

        TextView oDLinkText = findViewById(R.id.tv_overdraft_intro_opt_in_required);
        parent = oDLinkText.getParent();
        if(parent instanceof ConstraintLayout)
        {
            ConstraintLayout constraintLayout = (ConstraintLayout) parent;
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            // Tying both edges to the background view makes the opt-in text span that background's
            // width.
            constraintSet.connect(R.id.tv_overdraft_intro_opt_in_required, ConstraintSet.START, R.id.view_bg_overdraft_intro, ConstraintSet.START);
            constraintSet.connect(R.id.tv_overdraft_intro_opt_in_required, ConstraintSet.END, R.id.view_bg_overdraft_intro, ConstraintSet.END);
            constraintSet.applyTo(constraintLayout);
        }

        // Needed for the appended FAQ span to receive taps.
        oDLinkText.setMovementMethod(LinkMovementMethod.getInstance());
        GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
        builder.appendStyled(getString(R.string.overdraft_intro_see_faqs),
                new ClickableForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_color), new OverdraftClickListener(this,1), false));
        oDLinkText.append(builder);

        gatewayApiManager = GatewayAPIManager.getInstance();
        gatewayApiManager.addListener(this);
        // All three registrations are undone in onDestroy, and that method reads gatewayApiManager
        // without a null check.
        userDataManager.addListener(this);
        userDataManager.getPrepaidAccountDataManager().addListener(this);

        popupWindowUtils = new PopupWindowUtils(this,findViewById(R.id.layout_overdraft_protection));
        // Read after setContentView, so these are the layout's own values before onResume changes
        // anything.
        shieldDefault = ((ImageView) findViewById(R.id.iv_shield)).getDrawable();
        statusTitleDefault = ((TextView) findViewById(R.id.tv_overdraft_protection_status_title)).getText();
        remainingDefaultColors = ((TextView) findViewById(R.id.tv_overdraft_remaining_coverage)).getTextColors();
        remainingDefaultVisibility = findViewById(R.id.tv_overdraft_remaining_coverage).getVisibility();
        groupOverdrawnDefaultVisibility = findViewById(R.id.group_overdrawn).getVisibility();
    }

    @Override
    public final void onDestroy()
    {
        gatewayApiManager.removeListener(this);
        userDataManager.removeListener(this);
        userDataManager.getPrepaidAccountDataManager().removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // When the feature is off, onResume leaves every view as it is.
        if (userDataManager.isFeatureEnabled("Overdraft"))
        {
            // Overdraft icon status.-----------------
            if (userDataManager.overdraftEligibility != null && userDataManager.overdraftEligibility.OverdraftPlanStatus == OverdraftPlanStatusEnum.Suspended) {
                titleBar.setTitleResource(R.string.overdraft_protection_title);
            } else {
                titleBar.setTitleWithIcon(R.string.overdraft_protection_title, R.drawable.ic_titlebar_more, true);
                titleBar.setRightButtonClickListener(new OverdraftTitleListener(this, 0));
            }

            // OverdraftProtectionActivity view.---------------
            GetOverdraftEligibilityResponse overdraftEligibility = userDataManager.overdraftEligibility;
            AccountFields account = userDataManager.getPrepaidAccount2();
            BigDecimal availableBalance = null;
            // With no prepaid account the balance stays null, so neither balance branch below can
            // match. Only the suspended branch can then apply, and without its overdrawn group.
            if (account != null) {
                availableBalance = account.getAvailableBalance();
            }

            if (overdraftEligibility != null) {
                TextView tvOverdraftProtectionStatusTitle = findViewById(R.id.tv_overdraft_protection_status_title);
                TextView tvOverdraftTotalConverage = findViewById(R.id.tv_overdraft_total_coverage);
                TextView tvOverdraftBalanceLeastZero = findViewById(R.id.tv_overdraft_balance_least_zero);
                View groupOverdrawn = findViewById(R.id.group_overdrawn);
                AppCompatTextView tvOverdraftRemainingConverage = findViewById(R.id.tv_overdraft_remaining_coverage);
                ImageView imgShield = findViewById(R.id.iv_shield);
                // Restores the defaults recorded in onCreate before a state is applied.
                groupOverdrawn.setVisibility(groupOverdrawnDefaultVisibility);
                tvOverdraftRemainingConverage.setVisibility(remainingDefaultVisibility);
                tvOverdraftRemainingConverage.setTextColor(remainingDefaultColors);
                imgShield.setImageDrawable(shieldDefault);
                tvOverdraftProtectionStatusTitle.setText(statusTitleDefault);

                // Every state starts with this total coverage text; only the suspended branch
                // replaces it.
                tvOverdraftTotalConverage.setText(getString(R.string.overdraft_protection_total_coverage, LptUtil.formatMoney(overdraftEligibility.CushionLimit)));
                // user has opted in and has no negative balance
                if ((overdraftEligibility.OptinStatus) &&
                        (overdraftEligibility.OverdraftPlanStatus != OverdraftPlanStatusEnum.Suspended) &&
                        ((availableBalance != null) && (availableBalance.compareTo(Money.Zero) > -1)) &&
                        (overdraftEligibility.CurrentTier == OverdraftTierEnum.OD1 || overdraftEligibility.CurrentTier == OverdraftTierEnum.OD2 || overdraftEligibility.CurrentTier == OverdraftTierEnum.OD3)) {
                    tvOverdraftTotalConverage.setText(getString(R.string.overdraft_protection_total_coverage, LptUtil.formatMoney(overdraftEligibility.CushionLimit)));
                    if (overdraftEligibility.CurrentTier == OverdraftTierEnum.OD1) {
                        // For OD1 the middle item group is hidden.
                        findViewById(R.id.group_middle_2_item).setVisibility(View.GONE);
                    }
                }
                // user has opted in and has negative balance
                else if ((overdraftEligibility.OptinStatus) &&
                        (OverdraftPlanStatusEnum.Suspended != overdraftEligibility.OverdraftPlanStatus) &&
                        ((availableBalance != null) && (availableBalance.compareTo(Money.Zero) <= -1))) {
                    groupOverdrawn.setVisibility(View.VISIBLE);
                    LptButton btnPayOverdraft = findViewById(R.id.btn_pay_your_overdraft);
                    btnPayOverdraft.setOnClickListener(new OverdraftClickListener(this, 0));

                    tvOverdraftRemainingConverage.setVisibility(View.VISIBLE);
                    // A missing cushion limit counts as zero, so the remaining amount equals the
                    // balance.
                    Money cushionLimit = overdraftEligibility.CushionLimit == null ? Money.Zero : overdraftEligibility.CushionLimit;
                    // Example: balance -30.00 and cushion 100.00 give 70.00, shown as coverage
                    // remaining. Balance -120.00 gives -20.00, which shows the additional-amount
                    // text in red with the unprotected shield and title.
                    BigDecimal remaining = availableBalance.add(cushionLimit);
                    String remainingAmount = LptUtil.formatMoney(new Money(remaining.toString()));

                    if (remaining.compareTo(Money.Zero) > 0) {
                        tvOverdraftRemainingConverage.setText(getString(R.string.overdraft_protection_coverage_remaining, remainingAmount));
                    } else {
                        // A remaining value of exactly zero also takes this path and is shown as
                        // not protected.
                        tvOverdraftRemainingConverage.setText(getString(R.string.overdraft_protection_remaining_additional,
                                remaining.compareTo(Money.Zero) == 0 ? LptUtil.formatMoney(new Money(remaining.toString())) : remainingAmount));
                        tvOverdraftRemainingConverage.setTextColor(getResources().getColor(R.color.negative_color));
                        imgShield.setImageResource(R.drawable.ic_shield_money_not_protected);
                        tvOverdraftProtectionStatusTitle.setText(R.string.overdraft_protection_you_are_not_protected);
                    }
                    if (overdraftEligibility.CurrentTier == OverdraftTierEnum.OD1) {
                        findViewById(R.id.group_middle_2_item).setVisibility(View.GONE);
                    }
                    if (OverdraftTierEnum.OD2 == overdraftEligibility.CurrentTier || OverdraftTierEnum.OD3 == overdraftEligibility.CurrentTier) {
                        // Stays empty when there are no conditions, none matches the current tier,
                        // or the matching condition has no fee.
                        String oDFeeAmount = "";
                        if (overdraftEligibility.OverdraftConditions != null) {
                            for (int i = 0; i < overdraftEligibility.OverdraftConditions.size(); i++) {
                                // The first condition whose Tier equals the current tier decides
                                // the fee, and the loop stops there.
                                if (overdraftEligibility.CurrentTier == overdraftEligibility.OverdraftConditions.get(i).Tier) {
                                    if (overdraftEligibility.OverdraftConditions.get(i) != null && overdraftEligibility.OverdraftConditions.get(i).OverdraftFee != null) {
                                        oDFeeAmount = LptUtil.formatMoney(overdraftEligibility.OverdraftConditions.get(i).OverdraftFee.FeeAmount);
                                    }
                                    break;
                                }
                            }
                        }
                        tvOverdraftBalanceLeastZero.setText(getString(R.string.overdraft_protection_balance_least_zero_avoid_fee, oDFeeAmount));
                    }
                }
                // user has opted in and the overdraft plan is suspended
                else if (overdraftEligibility.OptinStatus && (OverdraftPlanStatusEnum.Suspended == overdraftEligibility.OverdraftPlanStatus)) {
                    imgShield.setImageResource(R.drawable.ic_shield_money_not_protected);
                    tvOverdraftProtectionStatusTitle.setText(R.string.overdraft_protection_has_been_temporarily_paused);
                    tvOverdraftTotalConverage.setText(R.string.overdraft_protection_bring_your_balance_below_zero);
                    // setTextSize takes sp units.
                    tvOverdraftTotalConverage.setTextSize(12);
                    // user has negative balance
                    if ((availableBalance != null) && (availableBalance.compareTo(Money.Zero) < 0)) {
                        groupOverdrawn.setVisibility(View.VISIBLE);
                        LptButton btnPayOverdraft = findViewById(R.id.btn_pay_your_overdraft);
                        btnPayOverdraft.setOnClickListener(new OverdraftClickListener(this, 0));
                        tvOverdraftBalanceLeastZero.setText(getString(R.string.overdraft_protection_you_must_return_your_balance));
                    }
                }
            }
        }
    }

    @Override
    public final void onBackPressed()
    {
        launchActivity(DashboardActivity.class);
    }
    @Override
    public final void onServiceResult(int requestID, int errCode, Object obj) {
        super.onPacketResult(requestID, errCode, obj);
        // Only the request id and error code are handed to the runnable; the response object is
        // not.
        runOnUiThread(new OverdraftResultRunnable(this, requestID, errCode, 0));
    }

    @Override
    public final Dialog onCreateDialog(int nDialogId)
    {
        switch (nDialogId)
        {
            // Cancel dismisses through DialogDismissListener, and the positive button passes the
            // dialog to ViewActionListener code 12.
            case 4417: {
                HoloDialog dialogOptOut = new HoloDialog(OverdraftProtectionActivity.this);
                dialogOptOut.setIconResource(R.drawable.ic_overdraft_warning_triangle);
                dialogOptOut.setMessageRes(R.string.overdraft_dialog_opt_out_message);
                dialogOptOut.setSecondaryMessage(getString(R.string.overdraft_dialog_opt_out_message2, getMaxOverdraftFeeText()));
                dialogOptOut.setMessageBold(true);
                dialogOptOut.setNegativeButton(R.string.cancel, new DialogDismissListener(dialogOptOut, 4));
                dialogOptOut.setPositiveButton(R.string.overdraft_dialog_opt_out_button, new ViewActionListener(12, this, dialogOptOut));
                return dialogOptOut;
            }
        }

        // Dialog ids not handled here are left to the base deposit activity.
        return super.onCreateDialog(nDialogId);
    }

    @Override
    public final void showDepositInstructions(boolean fromDirectDeposit)
    {
        // fromDirectDeposit is not read, so every call opens the same instructions with extra
        // value 3.
        Intent intent = new Intent(this, DepositSetupInstructionsActivity.class);
        intent.putExtra("DepositInstructions", 3);
        startActivity(intent);
    }

    @Override
    public final UserDataManager getUserDataManager()
    {
        return userDataManager;
    }

    /**
     * Reads userDataManager.overdraftEligibility, its OverdraftConditions and each condition's
     * OverdraftFee without null checks, so all must be present. Starting from zero means an empty
     * list formats zero. Example: fees 5.00, 10.00 and 15.00 give 15.00.
     */
    public final String getMaxOverdraftFeeText()
    {
        BigDecimal maxOverdraftFee = Money.Zero;
        for (GetOverdraftEligibilityResponse.OverdraftConditionsInfo overdraftCondition : userDataManager.overdraftEligibility.OverdraftConditions)
        {
            maxOverdraftFee = maxOverdraftFee.max(overdraftCondition.OverdraftFee.FeeAmount);
        }
        // max yields a BigDecimal, so the value is rebuilt as Money through its string form before
        // formatting.
        return LptUtil.formatMoney(new Money(maxOverdraftFee.toString()));
    }
}
