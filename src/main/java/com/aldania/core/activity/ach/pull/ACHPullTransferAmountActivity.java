/*
 * Screen where the user enters the amount for an ACH pull transfer. onCreate reads the cached
 * eligibility limits from the user data manager. It uses the static completed-transfer flag on
 * GetACHTransactionHistoryPacket to choose which limits to show and which one becomes maxLimit.
 * The focus, text-change and click listeners are each given the activity itself, so its public
 * fields (maxLimit, isFormatting, transferType, transferStatus, the views) are the state they
 * share. The field is first filled only after the text watcher is attached.
 */
package com.aldania.core.activity.ach.pull;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.ach.ACHTransferStatus;
import com.aldania.core.data.gdc.ACHTransferAmountEligibilityFields;
import com.aldania.core.extension.LptButton;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.ach.GetACHTransactionHistoryPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class ACHPullTransferAmountActivity extends BaseActivity
{
    public EditText amountField;
    public TextView minimumAmount;
    public TextView maximumAmount;
    public TextView minimumDescription;
    public TextView maximumDescription;
    public TextView transferAmountDescription;
    public LptButton transferButton;

    public Boolean isFormatting = false;
    /**
     * Upper bound used when eligibility data is missing. onCreate replaces it with the rolling
     * daily limit or the first-transfer limit, each taken through intValue.
     */
    public long maxLimit = 100;

    /**
     * Looked up once, when the activity is constructed.
     */
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();

    public String transferType;

    /**
     * Created fresh for each activity instance and not filled in this class. It is public so the
     * listeners holding this activity can reach it.
     */
    public final ACHTransferStatus transferStatus = new ACHTransferStatus();

    @Override
    public final void onBackPressed()
    {
        // Logged before delegating, because the default back handling may finish the activity.
        AppHelper.logEvent("achPull.action.transferAmountBackTap", null);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_pull_transfer_amount);

        // Null when the launching intent did not supply this extra.
        transferType = getIntent().getStringExtra("intent_extra_ach_tap_transfer_money_type");

        titleBar.setTitle(R.string.ach_transfer_amount_title);
        transferButton = findViewById(R.id.btn_ach_pull_transfer);
        amountField = findViewById(R.id.amount_ach_pull_transfer);
        // Both the bold typeface and fake-bold are set on the paint, so the text renders bold even
        // if the font has no bold face.
        amountField.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        amountField.getPaint().setFakeBoldText(true);
        minimumDescription = findViewById(R.id.text_ach_pull_minimum_amount_description);
        maximumDescription = findViewById(R.id.text_ach_pull_maximum_amount_description);
        minimumAmount = findViewById(R.id.text_ach_pull_minimum_amount);
        maximumAmount = findViewById(R.id.text_ach_pull_maximum_amount);
        transferAmountDescription = findViewById(R.id.text_ach_pull_transfer_amount_description);

        // May be null when eligibility has not been loaded; every limit string below then falls
        // back to "--".
        ACHTransferAmountEligibilityFields achTransferEligibility = userDataManager
                .achTransferEligibility;

        String minString = achTransferEligibility != null ? LptUtil.formatMoney(
                new Money(achTransferEligibility.firsttransferlimit.intValue())) : "--";
        String dayString = achTransferEligibility != null ? LptUtil.formatMoney(
                new Money(achTransferEligibility.rollingdaylimit.intValue())) : "--";
        String monthString = achTransferEligibility != null ? LptUtil.formatMoney(
                new Money(achTransferEligibility.rollingmonthlimit.intValue())) : "--";

        // The minimum amount view is given text only in this null case; with eligibility present,
        // this method leaves it as the layout set it.
        if (achTransferEligibility == null) {
            minimumAmount.setText(getString(R.string.ach_pull_transfer_amount, "--"));
        }

        // Picks the limit set. For example, with a first-transfer limit of 300 and a daily limit
        // of 1000, a user with no completed transfer gets maxLimit 300, while one with history
        // gets 1000.
        if(GetACHTransactionHistoryPacket.hascompletedtransfer)
        {
            minimumDescription.setText(R.string.ach_pull_transfer_min_detail_has_history);
            maximumDescription.setText(R.string.ach_pull_transfer_max_detail_has_history);
            maximumAmount.setText(getString(R.string.ach_pull_transfer_amount, dayString));
            String transferDescription = getString(R.string.ach_pull_transfer_description_has_history,
                                                   dayString, monthString);
            // The string resource holds markup, which Html.fromHtml renders as styled text.
            transferAmountDescription.setText(Html.fromHtml(transferDescription));

            if (achTransferEligibility != null) {
                maxLimit = achTransferEligibility.rollingdaylimit.intValue();
            }
        }
        else
        {
            minimumDescription.setText(R.string.ach_pull_transfer_min_detail_no_history);
            maximumDescription.setText(R.string.ach_pull_transfer_max_detail_no_history);
            maximumAmount.setText(getString(R.string.ach_pull_transfer_amount, minString));
            String transferDescription = getString(R.string.ach_pull_transfer_description_no_history,
                                                   minString, dayString, monthString);
            transferAmountDescription.setText(Html.fromHtml(transferDescription));

            if (achTransferEligibility != null) {
                maxLimit = achTransferEligibility.firsttransferlimit.intValue();
            }
        }

        // Each listener gets this activity rather than individual views, so it works on the fields
        // declared above.
        amountField.setOnFocusChangeListener(new TransferAmountFocusListener(this));

        amountField.addTextChangedListener(new TransferAmountWatcher(this));

        transferButton.setOnClickListener(new TransferButtonClickListener(this));

        // Runs after the watcher is attached, so the watcher also sees this initial value.
        amountField.setText(R.string.two_decimal_zeros);
        AppHelper.logEvent("achPull.state.transferAmountShown", null);
    }
}
