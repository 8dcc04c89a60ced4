/*
 * Shows a cash-back rewards card. bindRewardInfo classifies the RewardInformation into a
 * CashBackRewardsScenarioEnum value through CashBackRewardsScenarioManager and stores both. It
 * then switches on that scenario to set the title, balance, warning icon, help toggle, month line
 * and compact text, and calls setExpandedTextView for the expanded text. Last,
 * setGDUnlimitedRewardsProductUI may change the title and hide most of the card when the user data
 * manager reports unlimited rewards. Views are found once in the constructor, and calling
 * bindRewardInfo again rebinds them; the expanded text keeps its visibility across rebinds.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.data.gdc.RewardInformation;
import com.aldania.core.data.gdc.enums.CashBackRewardsScenarioEnum;
import com.aldania.core.data.gdc.enums.RewardType;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.CashBackRewardsScenarioManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Locale;

public class GoBankCashBackRewardsInfoLayout extends RelativeLayout {

    public final Context context;
    /**
     * Looked up once after inflation; the bind methods change their text and visibility but never
     * replace them.
     */
    public final View helpButton;
    public final View exclamationIcon;
    public final TextView monthInfoView;
    public final TextView compactInfoView;
    public final TextView expandedInfoView;

    /**
     * Both are set at the start of bindRewardInfo and read by the two private helpers, which are
     * called only from there.
     */
    public CashBackRewardsScenarioEnum scenario;
    public RewardInformation rewardInfo;

    public GoBankCashBackRewardsInfoLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflates the card layout into this view (attach is true), so the findViewById calls
        // below find its children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_cash_back_rewards_info, this, true);
        exclamationIcon = findViewById(R.id.img_exclamation);
        helpButton = findViewById(R.id.btn_help);
        monthInfoView = findViewById(R.id.txt_month_info);
        expandedInfoView = findViewById(R.id.txt_expanded_info);
        compactInfoView = findViewById(R.id.txt_compact_info);
    }


    public final void bindRewardInfo(final int activeMonthsRemaining, final RewardInformation rewardInfo) {
        this.rewardInfo = rewardInfo;
        // Every later switch in this method and in both helpers keys off this scenario.
        this.scenario = CashBackRewardsScenarioManager.classifyScenario(rewardInfo);

        TextView titleView = findViewById(R.id.txt_info_title);
        // Only the two known reward types set a title; any other type leaves the title view's
        // current text.
        RewardType rewardType = this.rewardInfo.RewardType;
        if (rewardType == RewardType.CurrentRewardYear) {
            titleView.setText(R.string.cash_back_rewards_title_pending);
        } else if (rewardType == RewardType.PreviousRewardYear) {
            titleView.setText(R.string.cash_back_rewards_title_available);
        }

        TextView balanceView = findViewById(R.id.txt_rewards_balance);
        balanceView.setText(LptUtil.formatMoney(rewardInfo.AccruedBalance));

        // The warning icon shows for B, D, G, H and I; every other scenario hides it.
        switch (scenario) {
            case B:
            case D:
            case G:
            case H:
            case I:
                exclamationIcon.setVisibility(View.VISIBLE);
                break;
            case A:
            case A1:
            case C:
            case E:
            case F:
            default:
                exclamationIcon.setVisibility(View.GONE);
                break;
        }

        switch (scenario) {
            case A:
            case G:
            case H:
            case I:
                helpButton.setVisibility(View.INVISIBLE);
                break;
            case A1:
            case B:
            case C:
            case D:
            case E:
            case F:
                helpButton.setVisibility(View.VISIBLE);

                // The icon follows the expanded text's current visibility, so rebinding while it
                // is open still shows the close icon.
                if (expandedInfoView.getVisibility() == View.GONE) {
                    helpButton.setBackgroundResource(R.drawable.ic_cashback_help);
                } else {
                    helpButton.setBackgroundResource(R.drawable.ic_close_faq);
                }

                // Replaces any listener set by an earlier bind; each tap flips the expanded text
                // between GONE and VISIBLE and swaps the icon to match.
                helpButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (expandedInfoView.getVisibility() == View.GONE) {
                            helpButton.setBackgroundResource(R.drawable.ic_close_faq);
                            expandedInfoView.setVisibility(VISIBLE);
                        } else {
                            helpButton.setBackgroundResource(R.drawable.ic_cashback_help);
                            expandedInfoView.setVisibility(GONE);
                        }


                    }
                });
                break;
            default:
                helpButton.setVisibility(View.INVISIBLE);
                break;
        }

        // For A1 through E, the month line is the accrued count, highlighted and bold, followed by
        // the month-info string formatted with MonthsTotal; for example, MonthsAccrued 3 and
        // MonthsTotal 12 give a highlighted 3 and then that string with 12 filled in.
        switch (scenario) {
            case A1:
            case B:
            case C:
            case D:
            case E:
                GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
                builder.appendSpans(String.valueOf(rewardInfo.MonthsAccrued), new CharacterStyle[]{new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)), new StyleSpan(Typeface.BOLD)});
                builder.appendPlain(getResources().getString(R.string.cash_back_rewards_month_info, rewardInfo.MonthsTotal));
                monthInfoView.setText(builder);
                monthInfoView.setVisibility(View.VISIBLE);
                break;
            default:
                monthInfoView.setVisibility(View.GONE);
                break;
        }

        // Compact text is built only for A, B, D, G, H and I; other scenarios leave the builder
        // empty, which hides the compact view below.
        GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
        switch (scenario) {
            case A:
                builder.appendPlain(getResources().getString(R.string.cash_back_pending_rewards_compact_initial));
                break;
            case B:
            case D:
                // The first entry is bolded and the second appended plain, so the array resource
                // must hold at least two entries.
                String[] badStandingCompact = getResources().getStringArray(R.array.cash_back_pending_rewards_compact_bad_standing_arr);
                builder.appendSpan(badStandingCompact[0], new StyleSpan(Typeface.BOLD), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.appendPlain(badStandingCompact[1]);
                break;
            case G:
                String[] badAccountCompact = getResources().getStringArray(R.array.cash_back_available_rewards_compact_bad_account);
                builder.appendSpan(badAccountCompact[0], new StyleSpan(Typeface.BOLD), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.appendPlain(badAccountCompact[1]);
                break;
            case H:
                String[] negativeBalanceCompact = getResources().getStringArray(R.array.cash_back_available_rewards_compact_negative_balance);
                builder.appendSpan(negativeBalanceCompact[0], new StyleSpan(Typeface.BOLD), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.appendPlain(negativeBalanceCompact[1]);
                break;
            case I:
                // This array needs three entries: a bold lead-in, plain text, then the expiry date
                // as MM/dd/yyyy in highlight color and bold, then the closing text.
                String[] availableSoonCompact = getResources().getStringArray(R.array.cash_back_available_rewards_compact_expire_soon_arr);
                builder.appendSpan(availableSoonCompact[0], new StyleSpan(Typeface.BOLD), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.appendPlain(availableSoonCompact[1]);
                builder.appendSpans(
                        LptUtil.formatDate(this.rewardInfo.ExpiryDate, "MM/dd/yyyy"),
                        new CharacterStyle[]{
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)),
                                new StyleSpan(Typeface.BOLD)});
                builder.appendPlain(availableSoonCompact[2]);
                break;
            default:
                break;
        }

        // An empty builder means this scenario has no compact message.
        final int textLength = builder.length();
        if (textLength > 0) {
            compactInfoView.setText(builder);
            compactInfoView.setVisibility(View.VISIBLE);
        } else {
            compactInfoView.setVisibility(View.GONE);
        }

        // Runs before the unlimited-rewards pass so that pass can override what is set here.
        setExpandedTextView(activeMonthsRemaining);


        // Reads the unlimited-rewards flag from the shared user data manager; when it is false the
        // call changes nothing.
        setGDUnlimitedRewardsProductUI(CoreServices.getUserDataManager().unlimitedRewards);
    }

    /**
     * Fills the expanded text for ordinals 2 to 7; any other ordinal leaves the builder empty, so
     * setText clears earlier text. Visibility is left to the help toggle.
     */
    private void setExpandedTextView(final int activeMonthsRemaining) {
        GDSpannableStringBuilder builder = new GDSpannableStringBuilder();

        // Cases are ordinal positions in CashBackRewardsScenarioEnum.
        switch (scenario.ordinal()) {
            // The balance and month count are highlighted and bold; the third entry is a format
            // string filled with activeMonthsRemaining, formatted with Locale.US so the number
            // does not depend on the device locale.
            case 2:
                String[] pendingExpanded = getResources().getStringArray(R.array.cash_back_pending_rewards_expanded_arr);
                builder.appendPlain(pendingExpanded[0]);
                builder.appendSpans(
                        LptUtil.formatMoney(this.rewardInfo.AccruedBalance),
                        new CharacterStyle[]{
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)),
                                new StyleSpan(Typeface.BOLD)});
                builder.appendPlain(pendingExpanded[1]);
                builder.appendSpans(
                        String.valueOf(this.rewardInfo.MonthsAccrued),
                        new CharacterStyle[]{
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)),
                                new StyleSpan(Typeface.BOLD)});
                builder.appendPlain(String.format(Locale.US, pendingExpanded[2], activeMonthsRemaining));
                break;
            case 3:
                String[] badStandingExpanded = getResources().getStringArray(R.array.cash_back_pending_rewards_expanded_bad_standing_pending_arr);
                builder.appendPlain(badStandingExpanded[0]);
                builder.appendSpans(
                        LptUtil.formatMoney(this.rewardInfo.AccruedBalance),
                        new CharacterStyle[]{
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)),
                                new StyleSpan(Typeface.BOLD)});
                builder.appendPlain(badStandingExpanded[1]);
                builder.appendSpans(
                        String.valueOf(this.rewardInfo.MonthsAccrued),
                        new CharacterStyle[]{
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)),
                                new StyleSpan(Typeface.BOLD)});
                // This format string takes two values in order: MonthsTotal, then
                // activeMonthsRemaining.
                builder.appendPlain(String.format(Locale.US, badStandingExpanded[2], this.rewardInfo.MonthsTotal, activeMonthsRemaining));
                break;
            case 4:
                String[] reachedLimitExpanded = getResources().getStringArray(R.array.cash_back_pending_rewards_expanded_reached_limit_arr);
                builder.appendSpans(reachedLimitExpanded[0], new CharacterStyle[]{new StyleSpan(Typeface.BOLD)});
                builder.appendPlain(reachedLimitExpanded[1]);
                builder.appendSpans(
                        String.valueOf(this.rewardInfo.MonthsAccrued),
                        new CharacterStyle[]{
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)),
                                new StyleSpan(Typeface.BOLD)});
                builder.appendPlain(String.format(Locale.US, reachedLimitExpanded[2], activeMonthsRemaining));
                break;
            // This array needs only two entries: plain text, the highlighted month count, then a
            // format string filled with activeMonthsRemaining.
            case 5:
                String[] reachedLimitBadStandingExpanded = getResources().getStringArray(R.array.cash_back_pending_rewards_expanded_reached_limit_bad_standing_arr);
                builder.appendPlain(reachedLimitBadStandingExpanded[0]);
                builder.appendSpans(
                        String.valueOf(this.rewardInfo.MonthsAccrued),
                        new CharacterStyle[]{
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)),
                                new StyleSpan(Typeface.BOLD)});
                builder.appendPlain(String.format(Locale.US, reachedLimitBadStandingExpanded[1], activeMonthsRemaining));
                break;
            // Four entries alternate with the redeemable date as MM/dd/yyyy and the accrued
            // balance, both highlighted and bold.
            case 6:
                String[] availableForRedeemExpanded = getResources().getStringArray(R.array.cash_back_pending_rewards_expanded_redeemable_soon_arr);
                builder.appendSpans(availableForRedeemExpanded[0], new CharacterStyle[]{new StyleSpan(Typeface.BOLD)});
                builder.appendPlain(availableForRedeemExpanded[1]);
                builder.appendSpans(
                        LptUtil.formatDate(this.rewardInfo.RedeemableDate, "MM/dd/yyyy"),
                        new CharacterStyle[]{
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)),
                                new StyleSpan(Typeface.BOLD)});
                builder.appendPlain(availableForRedeemExpanded[2]);
                builder.appendSpans(
                        LptUtil.formatMoney(this.rewardInfo.AccruedBalance),
                        new CharacterStyle[]{
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cashback_text_highlight_color)),
                                new StyleSpan(Typeface.BOLD)});
                builder.appendPlain(availableForRedeemExpanded[3]);
                break;
            case 7:
                String[] redeemableExpanded = getResources().getStringArray(R.array.cash_back_available_rewards_expanded_redeemable);
                builder.appendSpan(redeemableExpanded[0], new StyleSpan(Typeface.BOLD), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.appendPlain(redeemableExpanded[1]);
                break;
            default:
                break;
        }

        expandedInfoView.setText(builder);

    }

    /**
     * Called last in bindRewardInfo so its changes override the regular bind.
     */
    private void setGDUnlimitedRewardsProductUI(boolean isGDUnlimitedRewardProduct) {
        if (!isGDUnlimitedRewardProduct) {
            return;
        }

        TextView titleView = findViewById(R.id.txt_info_title);

        // Same title choice as in bindRewardInfo, but with the unlimited-rewards strings.
        RewardType rewardType = this.rewardInfo.RewardType;
        if (rewardType == RewardType.CurrentRewardYear) {
            titleView.setText(R.string.cash_back_unlimited_rewards_title_pending);
        } else if (rewardType == RewardType.PreviousRewardYear) {
            titleView.setText(R.string.cash_back_unlimited_rewards_title_available);
        }

        // Cases are ordinal positions in CashBackRewardsScenarioEnum.
        switch (scenario.ordinal()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Ordinals 1 to 6 reduce the card to the month line: the expanded string formatted
                // with MonthsTotal, then the bold accrued count, while every other view touched
                // here is hidden.
                GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
                builder.appendPlain(getResources().getString(R.string.cash_back_pending_rewards_expanded, String.valueOf(rewardInfo.MonthsTotal)));
                builder.appendSpans(String.valueOf(rewardInfo.MonthsAccrued), new CharacterStyle[]{new StyleSpan(Typeface.BOLD)});
                monthInfoView.setText(builder);
                monthInfoView.setVisibility(View.VISIBLE);
                expandedInfoView.setVisibility(View.GONE);
                helpButton.setVisibility(View.GONE);
                compactInfoView.setVisibility(View.GONE);
                exclamationIcon.setVisibility(View.GONE);
                break;
            default:
                // Other ordinals only hide the month line and leave the rest as bindRewardInfo set
                // it.
                monthInfoView.setVisibility(View.GONE);
                break;
        }
    }
}
