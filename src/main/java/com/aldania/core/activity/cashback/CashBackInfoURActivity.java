/*
 * Drives a cash back rewards screen. Each onResume shows a progress dialog and asks the account
 * data manager to load reward info; the manager answers through onServiceResult, which works
 * because onCreate registers the activity as a listener (onDestroy removes it). The callback runs
 * on the UI thread and reads the cached reward response. The previous-year entry may reveal a
 * redeem button with its amount, and the current-year entry fills the balance, the redeem date and
 * a twelve-month histogram. Two other message codes hide the redeem group and show a dialog with
 * the stored amount, or show an error toast.
 */
package com.aldania.core.activity.cashback;

import app.analytics.AppHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.data.gdc.RewardInformation;
import com.aldania.core.data.gdc.enums.RewardStatusEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.PopupWindowUtils;
import com.aldania.core.extension.view.HistogramView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.Date;

/**
 * cash back info page UR
 */
public class CashBackInfoURActivity extends BaseActivity {

    /**
     * One entry per histogram bar, in display order. The list is cleared and refilled on each
     * reward load, and the histogram holds this same instance, so it always sees the current
     * entries.
     */
    public final GDArray<MonthInfo> monthInfos = new GDArray<>();
    public Group redeemGroup;
    /**
     * Set while handling the reward load and read again when the dialog for message code 123 is
     * built, so that dialog shows whatever amount was stored last.
     */
    public Money redeemableAmount;
    public AccountDataManager accountDataManager;
    public HistogramView histogramView;
    public LinearLayout monthLayout;
    public View rootView;
    public PopupWindowUtils popupUtils;
    /**
     * Raw current-year cycles from the response, kept as a field; their month-of-year values are
     * matched against the twelve slots built in onServiceResult.
     */
    public GDArray<RewardInformation.MonthlyInfo> monthlyCycles;

    /**
     * Expects a valid index into monthInfos, from 0 to 11 once filled. It writes that month's
     * total and a "MMM yyyy" label of its start date into the summary texts. It is called for the
     * initially selected bar and, through the histogram listener, when another bar is chosen.
     */
    public final void showMonth(final int position) {
        MonthInfo monthInfo = monthInfos.get(position);
        setViewText(R.id.tv_current_cash_back_amount_month,
                LptUtil.formatMoney(monthInfo.total));
        String dateString = LptUtil.formatDate(monthInfo.startDate, "MMM yyyy");
        setViewText(R.id.tv_cash_back_month, getString(R.string.cash_back_month_date, dateString));
    }

    public static final int initialValue = 0;


    @Override
    public final void onServiceResult(final int currMessageType, final int messageData,
                     final Object obj) {
        super.onServiceResult(currMessageType, messageData, obj);
        // The result can arrive off the main thread, and Android views may only be changed on the
        // UI thread, so all handling is posted through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (currMessageType) {
                    case 40:
                        // Any result under message type 40 ends the loading state that onResume
                        // started, whatever its data code.
                        hideProgressDialog();
                        switch (messageData) {
                            case 121:
                                // The response is taken from the packet's shared cache rather than
                                // from obj. A null cache or a null list leaves the screen
                                // unchanged.
                                GetRewardInfoResponse rewardResponse = GetRewardInfoPacket.cache.get();
                                if (rewardResponse != null && rewardResponse.RewardInformationList != null) {
                                    for (RewardInformation rewardInfo : rewardResponse.RewardInformationList) {
                                        if (rewardInfo == null) {
                                            continue;
                                        }
                                        switch (rewardInfo.RewardType) {
                                            case PreviousRewardYear: {
                                                // Redeemable only when a status list exists and
                                                // holds neither NegativeBalance nor BadAccount. A
                                                // null list counts as not redeemable, and the redeem
                                                // group's visibility is then left as it was.
                                                boolean redeemable = rewardInfo.RewardStatusList != null
                                                        && !rewardInfo.RewardStatusList.contains(RewardStatusEnum.NegativeBalance)
                                                        && !rewardInfo.RewardStatusList.contains(RewardStatusEnum.BadAccount);
                                                if (redeemable) {
                                                    redeemableAmount = rewardInfo.AccruedBalance;
                                                    setViewText(R.id.tv_redeemable_amount, LptUtil.formatMoney(redeemableAmount));
                                                    redeemGroup.setVisibility(View.VISIBLE);
                                                    Button btnRedeem = findViewById(R.id.btn_redeem);
                                                    btnRedeem.setText(getString(R.string.cash_back_redeemable_button_amount,
                                                            LptUtil.formatMoney(redeemableAmount)));
                                                    // The button label and listener are set again on
                                                    // every load, so the label tracks the latest amount.
                                                    btnRedeem.setOnClickListener(new RedeemClickListener(CashBackInfoURActivity.this));
                                                }

                                                break;
                                            }
                                            case CurrentRewardYear: {
                                                monthlyCycles = rewardInfo.MonthlyCycleList;
                                                boolean showMonthly = false;
                                                // The monthly section is shown only if at least one
                                                // cycle has a total above zero pennies; if all
                                                // cycles are zero or the list is empty, the layout
                                                // is hidden further below.
                                                if (monthlyCycles != null && monthlyCycles.size() > 0) {
                                                    for (int i = 0; i < monthlyCycles.size(); i++) {
                                                        if (monthlyCycles.get(i).MonthlyRewardTotal.toPennies() > 0) {
                                                            showMonthly = true;
                                                            break;
                                                        }
                                                    }
                                                    if (showMonthly) {
                                                        monthLayout.setVisibility(View.VISIBLE);
                                                        // Date.getMonth() is zero-based, so one is added to
                                                        // get months 1 to 12, the same numbering the slots
                                                        // use.
                                                        int startMonth = rewardInfo.RedeemableDate.getMonth() + 1;
                                                        monthInfos.clear();
                                                        // twelve months following the redeemable month; months without data get a negative placeholder
                                                        for (int i = 0; i < 12; i++) {
                                                            // With a RedeemableDate in March, getMonth() gives 2
                                                            // and startMonth is 3. The slots then run 3, 4, …
                                                            // 11, then (3+9)%12 = 0, which becomes 12, then 1
                                                            // and 2.
                                                            int month = (startMonth + i) % 12;
                                                            if (month == 0) {
                                                                month = 12;
                                                            }
                                                            MonthInfo monthInfo = null;
                                                            // Cycles are matched only by month-of-year, not by
                                                            // year. If two cycles fall in the same month, the
                                                            // first in the list fills the slot.
                                                            for (int j = 0; j < monthlyCycles.size(); j++) {
                                                                if (month == monthlyCycles.get(j).MonthlyStartDate.getMonth() + 1) {
                                                                    monthInfo = new MonthInfo(month, monthlyCycles.get(j).MonthlyRewardTotal, monthlyCycles.get(j).MonthlyStartDate);
                                                                    break;
                                                                }
                                                            }
                                                            // A negative total marks a slot that has no cycle,
                                                            // so the scan below can tell it apart from a real
                                                            // month whose total is zero.
                                                            if (monthInfo == null) {
                                                                monthInfo = new MonthInfo(month, new Money(-1), new Date());
                                                            }
                                                            monthInfos.add(monthInfo);
                                                        }
                                                        // last month with data, or the last month if none has data
                                                        int show = 11;
                                                        for (int i = 11; i >= 0; i--) {
                                                            // A real zero total passes this check and can be
                                                            // chosen. If no slot has data, show stays 11.
                                                            if (monthInfos.get(i).total.toPennies() >= 0) {
                                                                show = i;
                                                                break;
                                                            }
                                                        }
                                                        // This reset must run after the scan above. Once
                                                        // placeholders are zero, every slot looks like data
                                                        // and show would always become 11.
                                                        for (int i = 11; i >= 0; i--) {
                                                            if (monthInfos.get(i).total.toPennies() < 0) {
                                                                monthInfos.get(i).total = new Money(0);
                                                            }
                                                        }
                                                        histogramView = findViewById(R.id.my_single_chart_view);
                                                        // The histogram gets the same list reference, with
                                                        // highlight and selection both on the chosen month.
                                                        // updateBarLayout is called after they are set so
                                                        // the bars are drawn from them.
                                                        histogramView.monthInfos = monthInfos;
                                                        histogramView.highlightedIndex = show;
                                                        histogramView.selectedIndex = show;
                                                        histogramView.updateBarLayout();
                                                        showMonth(show);
                                                        histogramView.setListener(new CashBackMonthSelectedListener(CashBackInfoURActivity.this));
                                                    }
                                                }
                                                // This also covers a null or empty cycle list, where
                                                // showMonthly stays false.
                                                if (!showMonthly) {
                                                    monthLayout.setVisibility(View.GONE);
                                                }
                                                // The accrued balance and the redeem date ("MMM dd,
                                                // yyyy") are filled whether or not the monthly
                                                // section is visible.
                                                setViewText(R.id.tv_current_cash_back_amount, LptUtil.formatMoney(rewardInfo.AccruedBalance));
                                                setViewText(R.id.tv_redeemable_date, getString(R.string.cash_back_redeem_date,
                                                        LptUtil.formatDate(rewardInfo.RedeemableDate, "MMM dd, yyyy")));
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;

                            // Hides the redeem button group. The dialog text reuses
                            // redeemableAmount from the last reward load, and its OK listener
                            // receives the dialog it belongs to.
                            case 123:
                                redeemGroup.setVisibility(View.GONE);
                                HoloDialog dialog = new HoloDialog(CashBackInfoURActivity.this);
                                dialog.setIconResource(R.drawable.ic_ach_pull_completed_green_big);
                                dialog.setMessageRes(R.string.cash_back_dialog_success_title);
                                dialog.setMessageBold(true);
                                dialog.setSecondaryMessage(getString(R.string.cash_back_dialog_success_content,
                                        LptUtil.formatMoney(redeemableAmount)));
                                dialog.setPositiveButton(R.string.ok, new RedeemSuccessOkClickListener(dialog));
                                dialog.show();
                                break;
                            case 124:
                                // obj is cast to GdcResponse for the error toast, and the generic
                                // message string is passed along with it.
                                LptNetworkErrorMessage.showErrorToast(CashBackInfoURActivity.this, (GdcResponse) obj, getString(R.string.generic_error_msg));
                                break;
                        }
                }
            }
        });
    }

    @SuppressWarnings("unused")
    public void onClickLearnMore(View v) {
        AppHelper.logEvent("cashback.action.howItWorksTap", null);
        popupUtils.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_back_unlimited_rewards);
        AppHelper.logEvent("cashback.state.landing.ur", null);
        titleBar.setTitle(R.string.cash_back_unlimited_rewards_screen_title);
        rootView = findViewById(R.id.root_view);

        monthLayout = findViewById(R.id.ll_month);
        popupUtils = new PopupWindowUtils(this, rootView);

        redeemGroup = findViewById(R.id.group_redeem);
        accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        // This registration is what routes the loadRewardInfo results into onServiceResult. It is
        // undone in onDestroy.
        accountDataManager.addListener(this);
    }

    @Override
    public final void onDestroy() {
        // The null check covers a destroy that comes before onCreate reached the manager lookup.
        if (accountDataManager != null) {
            accountDataManager.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reward info is requested on every resume, so the screen refreshes after returning from
        // other screens. The progress dialog stays up until a type 40 result arrives.
        showProgressDialog(R.string.loading);
        accountDataManager.loadRewardInfo(CashBackInfoURActivity.this);
    }

    /**
     * Holds one histogram slot. month is 1 to 12. total is not final so that placeholder totals
     * can be replaced with zero after the selected month is found.
     */
    public final class MonthInfo {
        public Money total;
        public final Date startDate;
        public final int month;

        public MonthInfo(int month, Money total, Date startDate) {
            this.month = month;
            this.total = total;
            this.startDate = startDate;
        }
    }
}
