/*
 * Builds the main deposit menu: direct deposit, cash, check deposit and bank transfer rows, each
 * shown, masked or hidden by feature flags, maintenance flags, device support and allow
 * conditions. The user data manager is fetched in the constructor; onCreate registers the activity
 * as a listener with the gateway manager, the user data manager and, when present, the prepaid
 * account data manager, then binds the rows. The ACH pull flow can start straight away from an
 * intent extra or from the manager's bankTransferExit flag, which refreshContent checks again; the
 * flag is cleared after each use so the flow runs once per request. Back unrolls the activity
 * stack instead of just closing this screen.
 */
package com.aldania.core.activity.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.data.gdc.enums.MaintenanceFlagsEnum;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.DeviceInfo;

import listeners.BankTransferClickListener;
import tracking.AppIdentifiers;

public class DepositMainActivity extends BaseDepositActivity
{
    public DepositMainActivity()
    {
        CoreServices.getUserState();
        // Assigned here because the field is final; onCreate and every later method read it.
        userDataManager = CoreServices.getUserDataManager();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_main);

        GatewayAPIManager.getInstance().addListener(this);
        if(userDataManager != null)
        {
            userDataManager.addListener(this);
            DataManager accountDataManager = userDataManager.getPrepaidAccountDataManager();
            if(accountDataManager != null)
            {
                accountDataManager.addListener(this);
            }
        }

        titleBar.setTitleResourceWithDone(R.string.deposit, true, true);

        TextView depositHintView = (TextView)findViewById(R.id.tv_deposit_hint_item_info);
        // The hint's text comes from the layout, and the view is hidden when that text is empty.
        depositHintView.setVisibility(TextUtils.isEmpty(depositHintView.getText()) ? View.GONE : View.VISIBLE);

        View directDepositBtn = findViewById(R.id.layout_direct_deposit);
        String[] spanStr = getResources().getStringArray(R.array.direct_deposit_hint_info);
        GDSpannableStringBuilder sb = new GDSpannableStringBuilder();
        // The first array entry is plain text, and a second entry, if present, is appended as a
        // superscript at 0.6 size; a one-entry array gives a plain label.
        sb.appendPlain(spanStr[0]);
        if(spanStr.length > 1)
        {
            sb.appendSpans(spanStr[1], new CharacterStyle[]{new SuperscriptSpan(), new RelativeSizeSpan(0.6f)});
        }
        // The row is bound with a blank label first and then gets the styled label on the next
        // lines; this order matters, because binding afterwards would overwrite the styled text.
        bindOptionLayout(R.id.layout_direct_deposit, R.string.blank, R.string.deposit_instructions_direct, R.drawable.ic_direct_deposit);
        TextView labelView = (TextView)directDepositBtn.findViewById(R.id.txt_button_label);
        labelView.setText(sb);
        directDepositBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppHelper.logEvent("deposit.action.itemDirectDepositClicked", null);
                showDepositInstructions(false);
            }
        });

        // Use Cash
        View useCashBtn = bindOptionLayout(R.id.layout_use_cash, R.string.free_cash_deposit, userDataManager.isFeatureEnabled("Funding.eCash") ? R.string.deposit_swipe_reload_msg_ecash : R.string.deposit_swipe_reload_msg, R.drawable.ic_use_cash);
        useCashBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cash Deposit
                Intent intent = new Intent(DepositMainActivity.this, DepositCashMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            }
        });

        // Without Funding.CheckDeposit the whole check row and its separator are hidden rather
        // than masked.
        if(userDataManager.isFeatureEnabled("Funding.CheckDeposit"))
        {
            findViewById(R.id.btn_check_deposit).setVisibility(View.VISIBLE);
            findViewById(R.id.check_deposit_separator).setVisibility(View.VISIBLE);

            // Bound before the device and maintenance checks, so the row shows its label and
            // message even when masked.
            View checkDepositBtn = bindOptionLayout(R.id.layout_deposit_a_check, R.string.deposit_a_check, R.string.deposit_check_msg, R.drawable.ic_check_deposit);
            if(DeviceInfo.isCheckDepositSupported(this))
            {
                int unavailableFeatures = userDataManager.maintenanceFlags;

                // Check deposit is unavailable while its maintenance flag is set
                boolean isChkFeatureUnavailable = ((unavailableFeatures & MaintenanceFlagsEnum.RemoteCheckDepositDown.getValue()) != 0);
                if(isChkFeatureUnavailable)
                {
                    findViewById(R.id.check_deposit_disabled_mask).setVisibility(View.VISIBLE);
                    // While down, the row is masked but still clickable and opens dialog 1602,
                    // unlike on unsupported devices where the click is removed.
                    checkDepositBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Route to unavailable dialog.
                            showDialogById(1602);
                        }
                    });
                }
                else
                {
                    findViewById(R.id.check_deposit_disabled_mask).setVisibility(View.GONE);
                    checkDepositBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            FeatureFlowManager.startCheckDeposit(DepositMainActivity.this, null);
                        }
                    });
                    // With the CRV-not-removed allow condition, both texts use the lighter grey;
                    // otherwise label and message get the two other grey shades.
                    boolean hasCRV = userDataManager.hasAllowConditionCode("Funding.CheckDeposit", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved);
                    if(hasCRV)
                    {
                        TextView textView = (TextView)checkDepositBtn.findViewById(R.id.txt_button_label);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.gobank_light_grey));
                        textView = (TextView)checkDepositBtn.findViewById(R.id.txt_button_msg);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.gobank_light_grey));
                    }
                    else
                    {
                        TextView textView = (TextView)checkDepositBtn.findViewById(R.id.txt_button_label);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.text_gray_op33));
                        textView = (TextView)checkDepositBtn.findViewById(R.id.txt_button_msg);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.text_gray_op99));
                    }
                }
            }
            else
            {
                findViewById(R.id.check_deposit_disabled_mask).setVisibility(View.VISIBLE);
                checkDepositBtn.setOnClickListener(null);
            }
        }
        else
        {
            findViewById(R.id.btn_check_deposit).setVisibility(View.GONE);
            findViewById(R.id.check_deposit_separator).setVisibility(View.GONE);
        }

        String[] trackNames = AppIdentifiers.trackNames;

        // Set bank transfer button
        if(userDataManager.isFeatureEnabled("Transfer.BankTransfer"))
        {
            String brand = getString(R.string.brand_name);
            // The brand name resource is inserted into the bank-transfer message format.
            String depLabel = getResources().getString(R.string.deposit_transfer_from_bank, brand);
            LinearLayout achBtn = (LinearLayout)findViewById(R.id.layout_bank_transfer);
            TextView depLabelView = (TextView)achBtn.findViewById(R.id.txt_button_label);
            depLabelView.setText(R.string.bank_transfer_cell_title);
            TextView depTxtView = (TextView)achBtn.findViewById(R.id.txt_button_msg);
            depTxtView.setText(depLabel);
            ImageView depImgView = (ImageView)achBtn.findViewById(R.id.img_icon);
            depImgView.setImageResource(R.drawable.ic_ach_bank_transfer);

            // The same allow-condition test as for check deposit, here for Transfer.BankTransfer;
            // the result also goes to the click listener.
            boolean hasCRV = userDataManager.hasAllowConditionCode("Transfer.BankTransfer", FeatureAllowConditionEnum.AllowConditionCRVNotRemoved);
            if(hasCRV)
            {
                TextView textView = (TextView)achBtn.findViewById(R.id.txt_button_label);
                textView.setTextColor(ContextCompat.getColor(this, R.color.gobank_light_grey));
                textView = (TextView)achBtn.findViewById(R.id.txt_button_msg);
                textView.setTextColor(ContextCompat.getColor(this, R.color.gobank_light_grey));
            }
            else
            {
                TextView textView = (TextView)achBtn.findViewById(R.id.txt_button_label);
                textView.setTextColor(ContextCompat.getColor(this, R.color.text_gray_op33));
                textView = (TextView)achBtn.findViewById(R.id.txt_button_msg);
                textView.setTextColor(ContextCompat.getColor(this, R.color.text_gray_op99));
            }

            achBtn.setOnClickListener(new BankTransferClickListener(this, hasCRV));
        }
        else
        {
            findViewById(R.id.layout_bank_transfer).setVisibility(View.GONE);
            findViewById(R.id.bank_transfer_separator).setVisibility(View.GONE);
        }

        // The tax refund row and its separator are always hidden on this screen.
        findViewById(R.id.layout_tax_refund).setVisibility(View.GONE);
        findViewById(R.id.tax_refund_separator).setVisibility(View.GONE);

        // An intent extra set to true starts the ACH pull flow as soon as the menu is built.
        if(getIntent().getBooleanExtra("intent_extra_start_bank_transfer", false))
        {
            startAchPullFlow();
        }

        // Start the ACH pull flow directly once if it was requested
        if(userDataManager.bankTransferExit)
        {
            startAchPullFlow();
            // Clearing the flag after starting makes the request one-shot, so the flow does not
            // start again on a later refresh.
            userDataManager.bankTransferExit = false; //change it to default flag
        }
    }

    @Override
    public final void refreshContent()
    {
        // A content refresh starts the ACH pull flow only while it is still pending.
        if(userDataManager.bankTransferExit)
        {
            startAchPullFlow();
            userDataManager.bankTransferExit = false; //change it to default flag
        }
    }

    @Override
    public final UserDataManager getUserDataManager()
    {
        return userDataManager;
    }

    public final UserDataManager userDataManager;

    /**
     * Same row binding as in the first-deposit screen, but the id must name a LinearLayout because
     * of the cast, and the row must contain txt_button_label, txt_button_msg and img_icon.
     */
    public final LinearLayout bindOptionLayout(int linearLayoutId, int txtButtonLabelId, int txtButtonMsgId, int iconRes)
    {
        LinearLayout btnOption = (LinearLayout)findViewById(linearLayoutId);
        TextView txtButtonLabel = (TextView)btnOption.findViewById(R.id.txt_button_label);
        txtButtonLabel.setText(txtButtonLabelId);

        TextView txtBtnMsg = (TextView)btnOption.findViewById(R.id.txt_button_msg);
        txtBtnMsg.setText(txtButtonMsgId);

        ImageView imgView = (ImageView)btnOption.findViewById(R.id.img_icon);
        imgView.setImageResource(iconRes);

        return btnOption;
    }

    @Override
    public final void onBackPressed()
    {
        // Replaces the default Back, which would only finish this activity, with unrolling the
        // activity stack.
        RootActivity.unrollActivityStack(DepositMainActivity.this, null);
    }
}
