/*
 * Collects a transfer amount in pennies for the chosen linked account and passes both to the
 * confirm screen. A text watcher marks any amount under 100 pennies as an error, which disables
 * the transfer button and shows a tooltip. On start it asks GatewayAPIManager for eligibility
 * limits. When result 160 arrives, it fills the minimum and maximum amount texts with either
 * first-transfer or rolling limits, chosen by the list count extra from the caller.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gateway.GetAchEligibilityResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.GatewayAPIManager;

public class ACHPullTransferInputActivity extends BaseActivity {
    GoBankAmountField amountField;
    ToolTipLayout toolTipLayout;
    LptButton transferButton;
    ACHPullLinkedAccountsResponse.LinkedAccountItem linkedAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ach_pull_transfer_input);

        linkedAccount = getIntent().getParcelableExtra("intent_extra_ach_pull_account");
        // Without an account there is nothing to transfer, so the screen closes before any view is
        // set up or any request is sent.
        if (linkedAccount == null) {
            finish();
            return;
        }

        titleBar.setTitleResourceWithDone(R.string.ach_pull_transfer_title, false, true);

        amountField = (GoBankAmountField) findViewById(R.id.amount_ach_pull_transfer);
        toolTipLayout = (ToolTipLayout) findViewById(R.id.amount_ach_pull_tooltip_layout);
        amountField.addTextWatcher(new AfterTextChangedWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                // The minimum is 100 pennies: 99 (0.99) sets the error state and 100 (1.00) clears
                // it.
                amountField.setErrorState(amountField.getPennies() < 100l);
                // After each edit the button's enabled state follows the error flag just set, so
                // it can only be tapped for amounts of at least 100 pennies.
                transferButton.setEnabled(!amountField.getErrorState());

                if (amountField.getErrorState()) {
                    toolTipLayout.showError(amountField, R.string.ach_pull_transfer_amount_limit_tip);
                } else {
                    toolTipLayout.hide();
                }
            }
        });
        ((TextView) findViewById(R.id.text_ach_pull_transfer_account)).setText(ACHPullUtils.getAccountDisplayName(linkedAccount));
        transferButton = (LptButton) findViewById(R.id.btn_ach_pull_transfer);
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The amount goes as a long of pennies under the key the confirm screen reads with
                // getLongExtra, and the account goes as a parcelable.
                final Intent confirmInt = new Intent(ACHPullTransferInputActivity.this, ACHPullTransferConfirmActivity.class);
                confirmInt.putExtra("intent_extra_ach_pull_account", linkedAccount);
                confirmInt.putExtra("intent_extra_ach_pull_transfer_amount", amountField.getPennies());
                startActivity(confirmInt);
            }
        });
        ((LptButton) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel returns to the linked accounts screen and finishes this one.
                launchActivity(ACHPullLinkedAccountsActivity.class);
                finish();
            }
        });

        // The listener is registered before the request, and onDestroy removes it.
        showProgressDialog(R.string.loading);
        GatewayAPIManager.getInstance().addListener(this);
        GatewayAPIManager.getInstance().requestAchEligibility(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        GatewayAPIManager.getInstance().removeListener(this);
    }

    @Override
    public final void onServiceResult(final int service, final int result, final Object object) {
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The progress dialog is hidden on every callback, whether or not this switch
                // handles it.
                hideProgressDialog();
                if (service == 201) {
                    switch (result) {
                        case 160:
                            GetAchEligibilityResponse achResponse = (GetAchEligibilityResponse) object;
                            // The caller's list count decides which limits apply; a missing extra
                            // reads as 0 and is treated as no history.
                            int achListCount = getIntent().getIntExtra("intent_extra_ach_pull_list_count", 0);
                            boolean isNoHistory = achListCount <= 0;

                            TextView minimumAmountText = (TextView) findViewById(R.id.text_ach_pull_minimum_amount_description);
                            TextView maximumAmountDescText = (TextView) findViewById(R.id.text_ach_pull_maximum_amount_description);
                            TextView maximumAmountText = (TextView) findViewById(R.id.text_ach_pull_maximum_amount);
                            TextView transferAmountDescText = (TextView) findViewById(R.id.text_ach_pull_transfer_amount_description);

                            // With no history, the maximum shown is firsttransferlimit and the
                            // description gets the first, rolling day and rolling month limits.
                            // Otherwise the maximum is rollingdaylimit and the description gets
                            // only the two rolling limits.
                            if (isNoHistory) {
                                minimumAmountText.setText(R.string.ach_pull_transfer_min_detail_no_history);
                                maximumAmountDescText.setText(R.string.ach_pull_transfer_max_detail_no_history);
                                // intValue drops any fraction, so a limit of 500.75 shows as 500.
                                maximumAmountText.setText(getString(R.string.ach_pull_transfer_amount, achResponse.firsttransferlimit.intValue()));
                                transferAmountDescText.setText(getString(R.string.ach_pull_transfer_description_no_history, achResponse.firsttransferlimit.intValue(),
                                        achResponse.rollingdaylimit.intValue(), achResponse.rollingmonthlimit.intValue()));
                            } else {
                                minimumAmountText.setText(R.string.ach_pull_transfer_min_detail_has_history);
                                maximumAmountDescText.setText(R.string.ach_pull_transfer_max_detail_has_history);
                                maximumAmountText.setText(getString(R.string.ach_pull_transfer_amount, achResponse.rollingdaylimit.intValue()));
                                transferAmountDescText.setText(getString(R.string.ach_pull_transfer_description_has_history, achResponse.rollingdaylimit.intValue(),
                                        achResponse.rollingmonthlimit.intValue()));
                            }
                            break;

                        case 161:
                            // Result 161 shows dialog 1904 instead of filling in the limits.
                            showDialogById(1904);
                            break;
                    }
                }
            }
        });
    }
}
