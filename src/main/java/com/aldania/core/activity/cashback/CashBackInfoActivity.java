/*
 * Shows the status of cash-back rewards and lets the user redeem the previous year's reward. Each
 * resume shows a loading dialog and asks the prepaid account manager for reward info. The answer
 * comes back through onServiceResult as event 40. Status 121 reads the response from
 * GetRewardInfoPacket.cache, chooses the title and layout by reward type, and binds one section
 * per reward year. Redeeming goes through the same manager, which reports back with status 123 or
 * 124. The maxRewardAmount and requiredMmfCount kept from the last load also feed the
 * program-details dialog 1401.
 */
package com.aldania.core.activity.cashback;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.data.gdc.RewardInformation;
import com.aldania.core.data.gdc.enums.RewardStatusEnum;
import com.aldania.core.extension.BulletPointLayout;
import com.aldania.core.extension.GoBankCashBackRewardsInfoLayout;
import com.aldania.core.extension.ScrollableDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import util.CashRewardTypes;

public class CashBackInfoActivity extends BaseActivity
{
    public AccountDataManager accountManager;
    /**
     * Set from the reward type on each successful load and false until then.
     * onClickedProgramDetails uses it to choose between the dialog and the how-it-works screen.
     */
    public boolean isUnlimited = false;
    public int requiredMmfCount;
    public Money maxRewardAmount;
    /**
     * Set from the previous-year reward. When it is null, the redeem click skips the analytics
     * event but still sends the redeem request.
     */
    public Date redeemableDate;
    public static final int DEFAULT_CODE = 0;
    public Button redeemButton;
    public LinearLayout redeemSuccessLayout;
    /**
     * Assigned only while a previous-year reward is being bound. That same branch is the only one
     * that wires the redeem button, so a status 123 result always follows this assignment.
     */
    public GoBankCashBackRewardsInfoLayout availableRewardsLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_back_rewards);
        AppHelper.logEvent("cashback.state.landing", null);
        this.redeemButton = (Button) this.findViewById(R.id.btn_redeem_now);
        this.redeemSuccessLayout = (LinearLayout) this.findViewById(R.id.layout_redeem_success);
        this.accountManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        // Registers for manager callbacks; onDestroy removes the registration.
        this.accountManager.addListener(this);
    }

    @Override
    public final void onDestroy()
    {
        // Unregisters only if onCreate got as far as assigning the manager.
        if (this.accountManager != null)
        {
            this.accountManager.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Every status branch in onServiceResult hides this dialog again.
        showProgressDialog(R.string.loading);
        this.accountManager.requestRewardInfo(this);
    }

    @Override
    public final void onServiceResult(final int eventId, final int status, final Object data) {
        super.onServiceResult(eventId, status, data);
        runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                if (eventId == 40)
                {
                    switch (status)
                    {
                        // On success, the response is read from the packet cache rather than from
                        // data.
                        case 121:
                            hideProgressDialog();
                            GetRewardInfoResponse cashbackRewardDetail = GetRewardInfoPacket.cache.get();
                            isUnlimited = CashRewardTypes.isUnlimitedReward(cashbackRewardDetail.CashRewardTypeKey);
                            maxRewardAmount = cashbackRewardDetail.MaxRewardAmount;
                            requiredMmfCount = cashbackRewardDetail.RequiredMmfCount;
                            TextView rewardTitleTxt = (TextView) findViewById(R.id.txt_cbr_title);
                            // Three layouts: unlimited rewards get the unlimited title with the
                            // unlimited section; type key 1 gets the standard title with the text
                            // title and program details; any other type gets the standard title
                            // with the unlimited section.
                            if (isUnlimited)
                            {
                                titleBar.setTitleResource(R.string.cash_back_unlimited_rewards_screen_title);
                                rewardTitleTxt.setVisibility(View.GONE);
                                findViewById(R.id.layout_unlimited).setVisibility(View.VISIBLE);
                                findViewById(R.id.txt_program_details).setVisibility(View.GONE);
                            }
                            else
                            {
                                if (cashbackRewardDetail.CashRewardTypeKey == 1)
                                {
                                    titleBar.setTitleResource(R.string.cash_back_rewards_screen_title);
                                    findViewById(R.id.layout_unlimited).setVisibility(View.GONE);
                                    findViewById(R.id.txt_program_details).setVisibility(View.VISIBLE);
                                    rewardTitleTxt.setVisibility(View.VISIBLE);
                                    rewardTitleTxt.setText(R.string.cash_back_title);
                                }
                                else
                                {
                                    titleBar.setTitleResource(R.string.cash_back_rewards_screen_title);
                                    rewardTitleTxt.setVisibility(View.GONE);
                                    findViewById(R.id.layout_unlimited).setVisibility(View.VISIBLE);
                                    findViewById(R.id.txt_program_details).setVisibility(View.GONE);
                                }
                            }
                            TextView inspirational = (TextView) findViewById(R.id.txt_cb_detail_wmt);
                            // maxRewardAmount is passed as a format argument, so it appears
                            // through its string form.
                            inspirational.setText(getString(R.string.cash_back_inspirational_detail_wmt, maxRewardAmount));

                            // Each entry binds the section for its reward year, and other reward
                            // types are ignored. A section whose year is missing is not made
                            // visible here.
                            for (RewardInformation rewardInfo : cashbackRewardDetail.RewardInformationList)
                            {
                                switch (rewardInfo.RewardType)
                                {
                                    case CurrentRewardYear:
                                        GoBankCashBackRewardsInfoLayout pendingRewards = (GoBankCashBackRewardsInfoLayout) findViewById(R.id.layout_pending_rewards_section);
                                        pendingRewards.bindRewardInfo(requiredMmfCount, rewardInfo);
                                        pendingRewards.setVisibility(View.VISIBLE);
                                        break;
                                    case PreviousRewardYear:
                                        availableRewardsLayout = (GoBankCashBackRewardsInfoLayout) findViewById(R.id.layout_available_rewards_section);
                                        availableRewardsLayout.bindRewardInfo(requiredMmfCount, rewardInfo);
                                        availableRewardsLayout.setVisibility(View.VISIBLE);
                                        redeemableDate = rewardInfo.RedeemableDate;
                                        // The button is hidden first, so that after a reload it
                                        // reappears only when neither blocking status is present.
                                        redeemButton.setVisibility(View.GONE);
                                        // The redeem button stays hidden on a negative balance or a bad account
                                        if (!rewardInfo.RewardStatusList.contains(RewardStatusEnum.NegativeBalance)
                                                && !rewardInfo.RewardStatusList.contains(RewardStatusEnum.BadAccount))
                                        {
                                            redeemButton.setVisibility(View.VISIBLE);
                                            redeemButton.setOnClickListener(new View.OnClickListener()
                                            {
                                                @Override
                                                public final void onClick(View v)
                                                {
                                                    if (redeemableDate != null)
                                                    {
                                                        HashMap<String, String> attributes = new HashMap<>();
                                                        // Converts the millisecond difference from
                                                        // getTimeDifference into days; for example,
                                                        // 129,600,000 ms gives 1.5.
                                                        double daysSinceGreenEligible =
                                                                LptUtil.getTimeDifference(redeemableDate, new Date(), TimeUnit.MILLISECONDS) / 1000.0 /
                                                                        60.0 / 60.0 / 24.0;
                                                        attributes.put("context.num_decimal.redeemed_et", String.valueOf(daysSinceGreenEligible));

                                                        AppHelper.logEvent("cashback.action.cbr_redeem_clicked", attributes);
                                                    }
                                                    // The progress dialog is closed by status 123 on
                                                    // success or status 124 on failure.
                                                    showProgressDialog(R.string.dialog_redeeming_msg);
                                                    accountManager.redeemReward(CashBackInfoActivity.this);
                                                }
                                            });
                                        }
                                        findViewById(R.id.separator_below_available_rewards).setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                            break;
                        case 122:
                            // A failed load shows a toast and then calls
                            // RootActivity.unrollActivityStack with no target.
                            hideProgressDialog();
                            LptNetworkErrorMessage.showErrorToast(CashBackInfoActivity.this, (GdcResponse) data, getString(R.string.generic_error_msg));
                            RootActivity.unrollActivityStack(CashBackInfoActivity.this, null);
                            break;
                        case 123:
                            hideProgressDialog();
                            // After a successful redeem, the available-rewards section and the
                            // button are replaced by the success layout.
                            availableRewardsLayout.setVisibility(View.GONE);
                            redeemButton.setVisibility(View.GONE);
                            redeemSuccessLayout.setVisibility(View.VISIBLE);
                            break;
                        case 124:
                            hideProgressDialog();
                            // A failed redeem keeps the screen as it was, so the user can press
                            // the button again.
                            LptNetworkErrorMessage.showErrorToast(CashBackInfoActivity.this, (GdcResponse) data, getString(R.string.generic_error_msg));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds dialog 1401, the program details, from the current maxRewardAmount and
     * requiredMmfCount. Any other id returns null.
     */
    @Override
    public final Dialog createDialog(int id)
    {
        Dialog dialog = null;

        switch (id)
        {
            case 1401:
            {
                final ScrollableDialog scrollableDialog = new ScrollableDialog(this);
                View.OnClickListener onClickedPositive = new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View v)
                    {
                        dismissCurrentDialog();
                    }
                };
                final Button btnLeft = scrollableDialog.positiveButton;
                btnLeft.setText(R.string.ok);
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setOnClickListener(onClickedPositive);

                // Inflated without a parent and then added to the dialog's pick-list layout, whose
                // scroll container is made visible.
                View contentView = LayoutInflater.from(this).inflate(R.layout.item_cashback_program_details_dialog, null, false);

                ((BulletPointLayout) contentView.findViewById(R.id.bullet_point2)).getTextView().setText(
                        getString(R.string.cash_back_rewards_program_details_txt2, maxRewardAmount));
                ((BulletPointLayout) contentView.findViewById(R.id.bullet_point3)).getTextView().setText(String.format(Locale.US,
                        getString(R.string.cash_back_rewards_program_details_txt3), requiredMmfCount));

                scrollableDialog.pickListScroll.setVisibility(View.VISIBLE);
                scrollableDialog.pickListLayout.addView(contentView);

                dialog = scrollableDialog;
            }
            break;
        }

        return dialog;
    }

    public void onClickedProgramDetails(View view)
    {
        AppHelper.logEvent("cashback.action.howItWorksTap", null);
        // The dialog is shown only for a program that is not unlimited. The isUnlimited flag from
        // the last load and a cached type key of 2 both send the user to
        // CashBackHowItWorksActivity instead. With no cached response, only the flag decides.
        GetRewardInfoResponse cashbackRewardDetail = GetRewardInfoPacket.cache.get();
        boolean isUn = cashbackRewardDetail == null ?
                false : cashbackRewardDetail.CashRewardTypeKey == 2;
        if (!isUnlimited && !isUn)
        {
            showDialogById(1401);
        }
        else
        {
            launchActivity(CashBackHowItWorksActivity.class);
        }
    }
}
