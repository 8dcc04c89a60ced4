/*
 * Shows the first-deposit screen, where the user picks a way to fund the account and sees a
 * message about the initial deposit. onCreate binds each option row to its screen, registers the
 * activity as a listener on the prepaid account data manager and sends an InitialFundingPacket.
 * The reply reaches onServiceResult, which picks a message by funding scenario and shows it on the
 * main thread. createDialog builds two dialogs: id 8, a logout confirmation shown on Back, and id
 * 10, a one-time notice shown before check deposit for custom-image cards. The listener added in
 * onCreate is removed in onDestroy, and onResume collapses the other-options section each time the
 * screen returns.
 */
package com.aldania.core.activity.deposit;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.TopLevelActivity;
import com.aldania.core.activity.help.ContactCustomerCareActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.data.gdc.InitialFundingResponse;
import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.data.gdc.enums.InitialFundingScenarioEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.InitialFundingPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.DeviceInfo;
import com.aldania.core.util.LptUtil;

public class DepositFirstActivity extends TopLevelActivity
{
    public TextView initialMessageView;
    public View infoTextLayout;
    /**
     * Taken once when the activity object is built; it holds the persisted flag that decides
     * whether dialog 10 is shown, and that dialog's OK button sets the flag.
     */
    public final UserState userState = CoreServices.getUserState();
    public UserDataManager userDataManager3;
    public AccountDataManager accountDataManager;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_first);

        titleBar.setTitleWithIcon(R.string.deposit, R.drawable.ic_help_white, true);
        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(DepositFirstActivity.this, ContactCustomerCareActivity.class));
            }
        });

        userDataManager3 = CoreServices.getUserDataManager();

        // The listener registered here must be removed in onDestroy; otherwise the manager keeps a
        // reference to this activity after it is destroyed.
        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        infoTextLayout = findViewById(R.id.info_text_layout);
        initialMessageView = (TextView)findViewById(R.id.deposit_initial_message_top);

        View depositDebitBtn = findViewById(R.id.layout_use_debit_card);
        depositDebitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                launchActivity(DebitDepositAmountActivity.class);
            }
        });

        // On devices without check-deposit support the row stays visible but masked, with a
        // disabled message and no click handler.
        if(DeviceInfo.isCheckDepositSupported(this))
        {
            findViewById(R.id.check_deposit_disabled_mask).setVisibility(View.GONE);

            View checkDepositBtn = bindOptionView(R.id.layout_deposit_check, R.string.deposit_a_check, R.string.deposit_check_msg,
                    R.drawable.ic_check_deposit);
            checkDepositBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // When the Funding.CheckDeposit feature is off, the click does nothing at all.
                    if(CoreServices.getUserDataManager().isFeatureEnabled("Funding.CheckDeposit"))
                    {
                        CardFields primaryCard = userDataManager3.getPrepaidAccount2().getPrimaryCard();
                        // The notice is shown only for a non-null primary card with a Custom image
                        // type whose holder has not yet seen it; any other case goes straight to
                        // the check-deposit flow.
                        if((primaryCard != null)
                                && primaryCard.ImageType() == CardImageTypeEnum.Custom
                                && !userState.hasSeenCustomCardCheckNotification())
                        {
                            showDialogById(10);
                        }
                        else
                        {
                            // The same event and flow start are also run by dialog 10's OK button,
                            // so both paths log one click.
                            AppHelper.logEvent("deposit.action.depositACheckClicked", null);
                            FeatureFlowManager.startCheckDeposit(DepositFirstActivity.this, null);
                        }
                    }
                }
            });
        }
        else
        {
            findViewById(R.id.check_deposit_disabled_mask).setVisibility(View.VISIBLE);

            View checkDepositBtn = bindOptionView(R.id.layout_deposit_check, R.string.deposit_a_check, R.string.deposit_check_disabled_msg,
                    R.drawable.ic_check_deposit);
            // Clearing the listener keeps a tap on the masked row from starting anything.
            checkDepositBtn.setOnClickListener(null);
        }

        View directDepositBtn = bindOptionView(R.id.layout_direct_deposit, R.string.direct_deposit, R.string.deposit_direct_initial, R.drawable.ic_bank_transfer);
        directDepositBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(DepositFirstActivity.this, DepositSetupInstructionsActivity.class);
                // Direct deposit and bank transfer open the same instructions screen and differ
                // only in this extra, 1 here and 2 below.
                intent.putExtra("DepositInstructions", 1);
                // With CLEAR_TOP, if that screen is already on the back stack, the activities
                // above it are closed and it is reused rather than stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        View bankTransferBtn = bindOptionView(R.id.layout_bank_transfer, R.string.bank_transfer_cell_title, R.string.deposit_transfer_from_bank_gobank_subtitle, R.drawable.ic_bank_transfer);
        bankTransferBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(DepositFirstActivity.this, DepositSetupInstructionsActivity.class);
                intent.putExtra("DepositInstructions", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The reply is delivered through onServiceResult; 61 and 62 are the response codes passed
        // with the request, and only 61 is handled there.
        accountDataManager.sendRequest(this, new InitialFundingPacket(accountDataManager.sessionManager, accountDataManager.accountId), 61, 62);
    }

    /**
     * Sets label, summary and icon on an option row by the fixed child ids txt_button_label,
     * txt_button_msg and img_icon, so every row passed in must contain all three, and returns the
     * row so the caller can attach a click listener.
     */
    public final View bindOptionView(int resId, int label, int summary, int iconResId)
    {
        View view = findViewById(resId);
        TextView viewLabel = (TextView)view.findViewById(R.id.txt_button_label);
        TextView viewSummary = (TextView)view.findViewById(R.id.txt_button_msg);
        ImageView icon = (ImageView)view.findViewById(R.id.img_icon);

        viewLabel.setText(label);
        viewSummary.setText(summary);
        icon.setImageResource(iconResId);

        return view;
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // onStart runs each time the screen becomes visible, so this event is logged again after
        // returning from any screen opened here.
        AppHelper.logEvent("deposit.state.initialDepositPresented", null);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        accountDataManager.removeListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // Reset on every resume, so an expanded other-options section from
        // otherDepositOptionsClick is collapsed again after the user comes back.
        findViewById(R.id.other_options_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.other_options_layout).setVisibility(View.GONE);
    }

    public void otherDepositOptionsClick(View source)
    {
        findViewById(R.id.other_options_btn).setVisibility(View.GONE);
        findViewById(R.id.other_options_layout).setVisibility(View.VISIBLE);
    }

    /* Back button asks for logout confirmation */
    @Override
    public final void onBackPressed()
    {
        // super is not called, so Back never closes this screen; it only opens the logout
        // confirmation built in createDialog.
        showDialogById(8);
    }

    @Override
    public final void onServiceResult(final int eventType, final int responseCode, final Object response)
    {
        super.onServiceResult(eventType, responseCode, response);

        // runOnUiThread runs the view updates on the main thread whichever thread delivers the
        // result, and at once if already on it.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Results with any other event type or response code are left to the superclass
                // call above.
                if(eventType == 40 && responseCode == 61)
                {
                    InitialFundingResponse ifr = (InitialFundingResponse)response;
                    Money money = ifr.InitialBalance;
                    InitialFundingScenarioEnum scenario = ifr.InitialDepositState;

                    String msg = "";
                    // A null InitialBalance leaves the amount empty, and that empty text is then
                    // passed into the message formats that take an amount.
                    String amount = (money != null) ? LptUtil.formatMoney(money) : "";

                    // For example, StandardCardWithGreaterThanZeroAmount with a formatted balance
                    // in amount yields message b with that amount inserted; any scenario not
                    // listed keeps msg empty.
                    switch(scenario)
                    {
                        case StandardCardWithZeroAmount:
                            msg = getString(R.string.initial_deposit_scenario_top_a);
                            break;
                        case StandardCardWithGreaterThanZeroAmount:
                            msg = getString(R.string.initial_deposit_scenario_top_b, amount);
                            break;
                        case CustomCardPromotionWithZeroAmount:
                            msg = getString(R.string.initial_deposit_scenario_top_c);
                            break;
                        case CustomCardWithZeroAmount:
                            msg = getString(R.string.initial_deposit_scenario_top_d);
                            break;
                        case CustomCardPromotionWithLessThanNineAmount:
                            msg = getString(R.string.initial_deposit_scenario_top_e, amount);
                            break;
                        case CustomCardWithLessThanNineAmount:
                            msg = getString(R.string.initial_deposit_scenario_top_f, amount);
                            break;
                        case CustomCardPromotionWithGreaterThanNineAmount:
                            msg = getString(R.string.initial_deposit_scenario_top_g, amount);
                            break;
                        case CustomCardWithGreaterThanNineAmount:
                            msg = getString(R.string.initial_deposit_scenario_top_h, amount);
                            break;
                    }

                    // An empty msg leaves the info layout's visibility unchanged, so no blank
                    // banner appears.
                    if(!LptUtil.isNullOrEmpty(msg))
                    {
                        initialMessageView.setText(msg);
                        infoTextLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public final Dialog createDialog(int appId)
    {
        switch(appId)
        {
            case 8:
                HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.dialog_logout_confirm);
                dialog.setAlertIcon();
               // Confirming starts the logout screen; Go back only dismisses the dialog.
               dialog.setPositiveButton(R.string.log_out, new View.OnClickListener()
               {
                   @Override
                   public void onClick(View view)
                   {
                       startActivity(new Intent(DepositFirstActivity.this,LogoutUserActivity.class));
                   }
               });
                dialog.setNegativeButton(R.string.go_back, LptUtil.createDismissListener(dialog));
                return dialog;
            case 10:
                final HoloDialog notificationDialog = new HoloDialog(this);
                String fullString = getString(R.string.deposit_custom_card_check_deposit_msg);
                SpannableString messageString = new SpannableString(fullString);
                // Highlight the trailing 23 characters of the message
                messageString.setSpan(new ForegroundColorSpan(getResources()
                                .getColor(R.color.primary_color)), messageString.length() - 23, messageString.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                notificationDialog.setMessage(messageString);

                View.OnClickListener messageClickListener = LptUtil.makeCustomerCareCallListener(this);
                View messageLayout = notificationDialog.messageView;
                // The whole message area is made clickable and opens the listener from
                // makeCustomerCareCallListener.
                messageLayout.setClickable(true);
                messageLayout.setOnClickListener(messageClickListener);

                // Not cancelable, so the user must press OK; that records the flag, saves it to
                // shared preferences and starts check deposit, so the notice appears only once
                // across launches.
                notificationDialog.setCancelable(false);
                notificationDialog.setAlertIcon();
                notificationDialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        notificationDialog.cancel();
                        userState.setHasSeenCustomCardCheckNotification(true);
                        userState.saveToSharedPreferences();
                        AppHelper.logEvent("deposit.action.depositACheckClicked", null);
                        FeatureFlowManager.startCheckDeposit(DepositFirstActivity.this, null);
                    }
                });
                return notificationDialog;
        }
        // Any id other than 8 or 10 gets no dialog.
        return null;
    }
}
