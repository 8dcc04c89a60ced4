/*
 * Lets the user pick a monthly fee on a slider and save it. When GetMonthlyFeePacket.cache is
 * empty the visit counts as initial setup: the setup layout is shown and views are built at once.
 * Otherwise a progress dialog is shown, the current fee is fetched, and views are built in
 * onServiceResult when the fetch succeeds (code 51) or fails (code 52). Saving sends
 * SetMonthlyFeePacket. On success (code 53), setup goes on to card selection or unrolls the stack,
 * while an ordinary visit goes to the feedback screen. The activity is a listener of the prepaid
 * account data manager from onCreate until onDestroy.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.customcard.CustomCardPickActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.extension.GoBankSelectPayMoneyView;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetMonthlyFeePacket;
import com.aldania.core.network.account.packets.SetMonthlyFeePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class SettingsPWYWActivity extends BaseActivity
{
    public static final int NO_EXTRA = 0;

    public GoBankSelectPayMoneyView seekBar;
    public Button setPriceButton;

    /**
     * Set once in onCreate from whether a fee response is cached. It picks the layout, title,
     * button text, back-button behaviour and what follows a successful save.
     */
    public boolean isInitialSetup = false;
    /**
     * Slider maximum, set to the int value of Money "9" before each call to setUpViews.
     */
    public int maximumFee;
    /**
     * Fee shown on an ordinary visit. It is the cached FeeAmount as an int, -1 when the response
     * has no amount, and 0 after a failed fetch.
     */
    public int currentFee;

    public AccountDataManager accountDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        // Registering is what routes request results to onServiceResult; it is paired with
        // removeListener in onDestroy.
        accountDataManager.addListener(this);

        isInitialSetup = GetMonthlyFeePacket.cache.get() == null;

        if (isInitialSetup)
            setContentView(R.layout.activity_initial_pwyw);
        else
            setContentView(R.layout.activity_settings_pwyw);

        if (isInitialSetup)
        {
            // Highest selectable monthly fee
            maximumFee = new Money("9").intValue();
            // Setup mode fetches nothing, so views are built now; on an ordinary visit setUpViews
            // waits for the fetch result.
            setUpViews();
        }
        else
        {
            showProgressDialog(R.string.loading);
            // The success and failure codes 51 and 52 passed here are the ones onServiceResult
            // matches, and the success path reads its fee back from the same cache.
            accountDataManager.sendCachedRequest(this, new GetMonthlyFeePacket(accountDataManager.sessionManager, accountDataManager.accountId), 51, 52, GetMonthlyFeePacket.cache);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Wires the slider, save button and help button, then sets mode-specific text and the starting
     * slider position. maximumFee and, outside setup, currentFee must be set first. It runs once
     * from onCreate in setup mode, or once from either fetch outcome.
     */
    public void setUpViews()
    {
        if (isInitialSetup)
            titleBar.setTitleResource(R.string.settings_monthly_membership);
        else
            titleBar.setTitleResource(R.string.settings_pwyw);

        seekBar = findViewById(R.id.pwyw_seekbar);
        seekBar.setMaximum(maximumFee);
        setPriceButton = findViewById(R.id.btn_set_price);

        seekBar.setOnIndexChangeListener(new GoBankSelectPayMoneyView.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(int index) {
                // Any slider move enables saving. In setup mode the button starts disabled, so it
                // stays off until this listener fires.
                setPriceButton.setEnabled(true);

                // On an ordinary visit the label follows the slider; moving to index 5 formats
                // settings_pwyw_btn_text with 5.
                if (!isInitialSetup)
                    setPriceButton.setText(getString(R.string.settings_pwyw_btn_text, index));
            }
        });

        setPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slider progress becomes the fee, so progress 4 is sent as new Money(4).
                int progress = seekBar.getProgress();
                SettingsPWYWActivity.this.showProgressDialog(R.string.loading);
                // The cached fee is expired before saving so that a later cached fetch does not
                // return the fee from before the save.
                GetMonthlyFeePacket.cache.expire();
                // The outcome comes back through onServiceResult as code 53 for success or 54 for
                // failure.
                accountDataManager.sendRequest(SettingsPWYWActivity.this, new SetMonthlyFeePacket(accountDataManager.sessionManager, accountDataManager.accountId, new Money(progress)), 53, 54);
            }
        });

        findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsPWYWActivity.this, SettingsPWYWHelpActivity.class);
                // Passes the mode so the help screen can set its title bar to match.
                intent.putExtra("from_initial", isInitialSetup);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SettingsPWYWActivity.this.startActivity(intent);
            }
        });

        if (isInitialSetup)
        {
            setPriceButton.setText(R.string.settings_pwyw_btn_initial_text);
            setPriceButton.setEnabled(false);
            seekBar.scheduleSetIndex(9, false);
            setPriceButton.setEnabled(false);
        }
        else
        {
            ((TextView) findViewById(R.id.txt_fee)).setText(getString(R.string.settings_pwyw_tooltip, currentFee));

            String helpText;
            TextView txtBottom = (TextView)findViewById(R.id.txt_bottom);

            UserDataManager uDataMgr = CoreServices.getUserDataManager();

            // When the account has a bill cycle end date, it is formatted as "MMM dd, yyyy" into
            // the help text; otherwise a generic billing-date phrase is used.
            if(uDataMgr.getPrepaidAccount2() != null && uDataMgr.getPrepaidAccount2().getBillCycleEndDate() != null) {
                helpText = getString(R.string.settings_pwyw_help_text3, LptUtil.formatDate(uDataMgr.getPrepaidAccount2().getBillCycleEndDate(), "MMM dd, yyyy"));
            } else {
                helpText = getString(R.string.settings_pwyw_help_text3, getString(R.string.settings_pwyw_billing_date));
            }

            // The help sentence is followed by a "learn more" part in the primary colour, and a
            // tap anywhere on the text opens dialog 2607.
            GDSpannableStringBuilder viewTransactionSB = new GDSpannableStringBuilder();
            viewTransactionSB.appendPlain(helpText);
            viewTransactionSB.appendStyled(getString(R.string.settings_pwyw_learn_more), new ForegroundColorSpan(getResources().getColor(R.color.primary_color)));
            txtBottom.setText(viewTransactionSB);

            txtBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsPWYWActivity.this.showDialogById(2607);
                }
            });

            // The slider and button start at the fetched fee. When the response had no amount,
            // currentFee is -1 and that value is passed here.
            seekBar.scheduleSetIndex(currentFee, true);
            setPriceButton.setText(getString(R.string.settings_pwyw_btn_text, currentFee));
        }
    }

    /**
     * Builds dialogs by the id given to showDialogById: 1914 confirms logging out and 2607
     * explains the fee. Any other id returns null.
     */
    @Override
    public Dialog createDialog(final int dialogId)
    {
        switch (dialogId)
        {
            case 1914:
            {
                HoloDialog builder = new HoloDialog(this);
                builder.setMessageRes(R.string.dialog_logout_confirm);
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.log_out, new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        SettingsPWYWActivity.this.startActivity(new Intent(SettingsPWYWActivity.this, LogoutUserActivity.class));
                    }
                });
                builder.setNegativeButton(R.string.go_back, new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        SettingsPWYWActivity.this.dismissCurrentDialog();
                    }
                });
                return builder;
            }

            case 2607:
            {
                HoloDialog learnMoreDialog = new HoloDialog(this);
                learnMoreDialog.setMessageRes(R.string.settings_pwyw_learn_more_details);
                learnMoreDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        SettingsPWYWActivity.this.dismissCurrentDialog();
                    }
                });
                return learnMoreDialog;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed()
    {
        // During setup, back does not leave the screen; it asks to log out instead, so the user
        // either picks a fee or logs out.
        if(isInitialSetup) {
            showDialogById(1914);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onServiceResult(final int requestId, final int returnCode, final Object result)
    {
        // All handling is posted to the UI thread because it touches views, dialogs and activity
        // navigation.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only request id 40 is handled here; other events from the shared data manager
                // are ignored.
                if (requestId != 40)
                {
                    return;
                }

                if (returnCode == 51)
                {
                    SettingsPWYWActivity.this.hideProgressDialog();
                    maximumFee = new Money("9").intValue();
                    // Reads back what sendCachedRequest stored, so a FeeAmount of 6 sets
                    // currentFee to 6.
                    MonthFeeResponse feeResponse = GetMonthlyFeePacket.cache.get();
                    if (feeResponse != null && feeResponse.FeeAmount != null)
                        currentFee = feeResponse.FeeAmount.intValue();
                    else
                        currentFee = -1;

                    SettingsPWYWActivity.this.setUpViews();
                }
                else if (returnCode == 52)
                {
                    SettingsPWYWActivity.this.hideProgressDialog();

                    maximumFee = new Money("9").intValue();
                    // After a failed fetch the screen still opens, with the fee treated as 0, and
                    // an error toast follows.
                    currentFee = 0;
                    SettingsPWYWActivity.this.setUpViews();

                    String msg;
                    // A null response shows the generic message and logs client error 110201; any
                    // other failure gets the fee-specific message.
                    if (GdcResponse.isNullResponse((GdcResponse) result))
                    {
                        msg = getString(R.string.generic_error_msg);
                        LptNetworkErrorMessage.logClientError(110201);
                    }
                    else
                    {
                        msg = getString(R.string.get_monthly_fee_00000000);
                    }
                    LptNetworkErrorMessage.showErrorToast(SettingsPWYWActivity.this, (GdcResponse) result, msg);
                }
                else if (returnCode == 53)
                {
                    SettingsPWYWActivity.this.hideProgressDialog();

                    if (isInitialSetup)
                    {
                        // In setup, card selection opens when needsCardSetup() returns false;
                        // otherwise the activity stack is unrolled. The activity finishes in both
                        // cases.
                        if (!CoreServices.getUserDataManager().needsCardSetup())
                        {
                            Intent intent = new Intent(SettingsPWYWActivity.this, CustomCardPickActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            SettingsPWYWActivity.this.startActivity(intent);
                        }
                        else
                        {
                            RootActivity.unrollActivityStack(SettingsPWYWActivity.this, null);
                        }
                        SettingsPWYWActivity.this.finish();
                    }
                    else
                    {
                        Intent intent = new Intent(SettingsPWYWActivity.this, SettingsPWYWFeedbackActivity.class);
                        // Compares the saved slider value with the fee loaded at start. For
                        // example, 7 against 5 sends pwyw_increase true, while an equal or lower
                        // value sends false.
                        if (seekBar.getProgress() > currentFee)
                            intent.putExtra("pwyw_increase", true);
                        else
                            intent.putExtra("pwyw_increase", false);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SettingsPWYWActivity.this.startActivity(intent);
                        SettingsPWYWActivity.this.finish();
                    }
                }
                else if (returnCode == 54)
                {
                    SettingsPWYWActivity.this.hideProgressDialog();

                    String msg;
                    if (GdcResponse.isNullResponse((GdcResponse) result))
                    {
                        msg = getString(R.string.generic_error_msg);
                        LptNetworkErrorMessage.logClientError(110202);
                    }
                    else if (GdcResponse.findErrorCode((GdcResponse) result, 30416050))
                    {
                        msg = getString(R.string.set_monthly_fee_30416050);
                    }
                    else
                    {
                        msg = getString(R.string.set_monthly_fee_00000000);
                    }
                    LptNetworkErrorMessage.showErrorToast(SettingsPWYWActivity.this, (GdcResponse) result, msg);
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches addListener in onCreate so the manager stops delivering results to this
        // destroyed activity.
        accountDataManager.removeListener(this);
    }
}
