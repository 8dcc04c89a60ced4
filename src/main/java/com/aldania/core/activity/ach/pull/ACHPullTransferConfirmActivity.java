/*
 * Shows the chosen linked account and amount for an ACH pull, fetches transfer details on start,
 * and submits the transfer when the user confirms. Both requests go through the shared
 * GatewayAPIManager, and onServiceResult posts its handling to the UI thread and routes it by
 * result code. The details result fills the delivery, start date and prompt fields and sets
 * deliveryTimeFrame, which the success dialog later reads. A successful submit shows dialog 4103;
 * a failed one shows an error dialog that leads back to the linked accounts screen.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gateway.ACHPullTransferDetailsResponse;
import com.aldania.core.data.gateway.ACHPullTransferRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AccountTypeEnum;
import com.aldania.core.extension.ACHPullTransferDetailItem;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.MetricsManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class ACHPullTransferConfirmActivity extends BaseActivity implements ILptServiceListener {
    private ACHPullLinkedAccountsResponse.LinkedAccountItem linkedAccount;
    /**
     * Amount in pennies, as sent by the input screen; 0 if the extra is absent.
     */
    private long transferAmount;
    private ACHPullTransferDetailItem deliveryItem;
    private ACHPullTransferDetailItem startDateItem;
    private TextView confirmPromptText;
    /**
     * Number of days shown in the success dialog; stays 3 until a details result replaces it.
     */
    private int deliveryTimeFrame = 3;
    /**
     * Singleton shared with other screens; this activity adds itself as a listener in onCreate and
     * removes itself in onDestroy.
     */
    private final GatewayAPIManager gatewayManager = GatewayAPIManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ach_pull_transfer_confirm);

        // Both extras use the keys the input screen writes. The intent must carry the account,
        // since the fields below read it directly.
        linkedAccount = getIntent().getParcelableExtra("intent_extra_ach_pull_account");
        transferAmount = getIntent().getLongExtra("intent_extra_ach_pull_transfer_amount", 0L);

        deliveryItem = (ACHPullTransferDetailItem) findViewById(R.id.item_delivery);
        startDateItem = (ACHPullTransferDetailItem) findViewById(R.id.item_start_date);
        final TextView descText = (TextView) findViewById(R.id.tv_desc);
        ACHPullTransferDetailItem fromItem = (ACHPullTransferDetailItem) findViewById(R.id.item_from);
        ACHPullTransferDetailItem routingItem = (ACHPullTransferDetailItem) findViewById(R.id.item_routing);
        ACHPullTransferDetailItem toItem = (ACHPullTransferDetailItem) findViewById(R.id.item_to);
        ACHPullTransferDetailItem amountItem = (ACHPullTransferDetailItem) findViewById(R.id.item_amount);
        confirmPromptText = (TextView) findViewById(R.id.confirm_transfer_prompt);

        descText.setText(getString(R.string.ach_pull_bank_transfer_subtitle, getString(R.string.brand_name)));
        fromItem.setInfoDesc(linkedAccount.institutionname + " "
                    + linkedAccount.accountname + " " + linkedAccount.accountnumberlast4);
        routingItem.setInfoDesc(linkedAccount.routingnumber);
        toItem.setInfoDesc(getString(R.string.ach_pull_transfer_item_to_desc, getString(R.string.brand_name)));
        // Money.fromPennies turns the stored pennies back into a Money value, so 2550 pennies is
        // formatted as 25.50.
        amountItem.setInfoDesc(LptUtil.formatMoney(Money.fromPennies(transferAmount)));

        ((TextView) findViewById(R.id.text_from_bank_name)).setText(linkedAccount.institutionname);
        ((TextView) findViewById(R.id.text_from_bank_card)).setText(linkedAccount.accountname + " " + linkedAccount.accountnumberlast4);
        ((TextView) findViewById(R.id.text_to_bank_name)).setText(getString(R.string.brand_name));
        ((TextView) findViewById(R.id.text_to_bank_card)).setText(getString(R.string.ach_pull_transfer_item_to_card,
                CoreServices.getUserDataManager().getPrepaidAccount().getPrimaryCard().CardLastFour));

        titleBar.setTitleResourceWithDone(R.string.ach_pull_bank_transfer_title, false, true);
        // get transfer time frame
        gatewayManager.addListener(this);
        // The listener is added before the request so the reply is heard. The progress dialog is
        // hidden when a result comes back.
        showProgressDialog(R.string.loading);
        gatewayManager.requestACHPullTransferDetails(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the listener stops the manager from calling back into a destroyed activity.
        gatewayManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int service, final int result, final Object object) {
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Hidden on every callback, even for results this switch does not handle.
                hideProgressDialog();
                // Only service 201 is handled; callbacks for other services do nothing beyond
                // hiding the progress dialog.
                if (service == 201) {
                    switch (result) {
                        case 166:
                            // Result 166 carries an ACHPullTransferDetailsResponse. Its
                            // deliverytimeframe feeds the delivery row, the confirm prompt and,
                            // later, the success dialog.
                            final ACHPullTransferDetailsResponse transferDetailsResponse = (ACHPullTransferDetailsResponse) object;
                            deliveryTimeFrame = transferDetailsResponse.deliverytimeframe;
                            deliveryItem.setInfoDesc(getString(R.string.ach_pull_transfer_item_delivery_time_desc, deliveryTimeFrame));
                            startDateItem.setInfoDesc(LptUtil.formatDate(transferDetailsResponse.startdate, "MM/dd/yy", "yyyy-MM-dd").toString());
                            confirmPromptText.setText(getString(R.string.ach_pull_transfer_confirm_prompt, getString(R.string.brand_name), deliveryTimeFrame));
                            break;

                        case 167:
                            // Result 167 closes the screen without showing anything.
                            finish();
                            break;

                        case 168:
                            // Result 168 shows the success dialog built in createDialog and logs
                            // the success event.
                            showDialogById(4103);
                            MetricsManager.logEvent("achPull.state.transferSuccess");
                            break;

                        case 169:
                            final GdcGatewayResponse error = (GdcGatewayResponse) object;
                            String errorMessage;
                            // The first matching code in this chain wins, so a response with
                            // several codes gets the message for the earliest one checked. An
                            // empty response gets the generic message and any unlisted code gets
                            // the default one. 305427 and 305429 map to the same message.
                            if (GdcResponse.isNullResponse(error)) {
                                errorMessage = getString(R.string.generic_error_msg);
                            } else if (GdcResponse.findErrorCode(error, 305420)) {
                                errorMessage = getString(R.string.ach_pull_transfer_fraud_decline);
                            } else if (GdcResponse.findErrorCode(error, 305421)) {
                                errorMessage = getString(R.string.ach_pull_transfer_balance_check);
                            } else if (GdcResponse.findErrorCode(error, 305422)) {
                                errorMessage = getString(R.string.ach_pull_transfer_insufficient_balance);
                            } else if (GdcResponse.findErrorCode(error, 305423)) {
                                errorMessage = getString(R.string.ach_pull_transfer_account_rating);
                            } else if (GdcResponse.findErrorCode(error, 305424)) {
                                errorMessage = getString(R.string.ach_pull_transfer_account_authentication);
                            } else if (GdcResponse.findErrorCode(error, 305425)) {
                                errorMessage = getString(R.string.ach_pull_transfer_exceeding_rolling_24_hours_limit);
                            } else if (GdcResponse.findErrorCode(error, 305426)) {
                                errorMessage = getString(R.string.ach_pull_transfer_exceeding_rolling_30_days_limit);
                            } else if (GdcResponse.findErrorCode(error, 305427)) {
                                errorMessage = getString(R.string.ach_pull_transfer_exceed_rolling_5_days_limits);
                            } else if (GdcResponse.findErrorCode(error, 305428)) {
                                errorMessage = getString(R.string.ach_pull_transfer_exceed_rolling_100_dollar_limits);
                            } else if (GdcResponse.findErrorCode(error, 305429)) {
                                errorMessage = getString(R.string.ach_pull_transfer_exceed_rolling_5_days_limits);
                            } else {
                                errorMessage = getString(R.string.ach_pull_transfer_default_error);
                            }
                            // The dialog's button opens the linked accounts screen.
                            HoloDialog.createNonCancelableDialog(ACHPullTransferConfirmActivity.this, errorMessage, new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    launchActivity(ACHPullLinkedAccountsActivity.class);
                                }
                            });

                            final HashMap<String, String> paramsMap = new HashMap<String, String>();
                            // All server error codes are logged as one string with the failure
                            // event.
                            paramsMap.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(error));
                            MetricsManager.logEvent("achPull.state.transferFailed", paramsMap);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds the request from the amount in pennies and the account's accountreferenceid. The
     * reply is handled in onServiceResult, which hides this progress dialog.
     */
    public void onConfirmClick(View view) {
        showProgressDialog(R.string.submit);
        MetricsManager.logEvent("achPull.action.transferTap");
        ACHPullTransferRequest ACHPullTransferRequest = new ACHPullTransferRequest(Money.fromPennies(transferAmount), linkedAccount.accountreferenceid);

        gatewayManager.requestACHPullTransfer(this, ACHPullTransferRequest);
    }

    /**
     * Leaves without submitting; this activity is not finished here.
     */
    public void onCancelClick(View view) {
        MetricsManager.logEvent("achPull.action.transferCancel");
        launchActivity(ACHPullLinkedAccountsActivity.class);
    }

    /**
     * Only id 4103 builds a dialog; any other id returns null.
     */
    @Override
    public final Dialog createDialog(int id) {
        Dialog dialog = null;
        final String achAmount;
        switch (id) {
            case 4103:
                // Filled when the dialog is created, so it uses whatever deliveryTimeFrame holds
                // then, or 3 if the details never arrived.
                achAmount = getString(R.string.ach_pull_transfer_success_desc,
                                    linkedAccount.institutionname,
                                    LptUtil.formatMoney(Money.fromPennies(transferAmount)),
                                    deliveryTimeFrame);

                HoloDialog successDlg = new HoloDialog(this);
                successDlg.setIconResource(R.drawable.ic_pop_success);
                successDlg.setTitle(R.string.ach_pull_transfer_success_title);
                successDlg.setupSingleButton();
                // setCancelable(false) stops back presses from closing the dialog.
                successDlg.setCancelable(false);
                successDlg.setSecondaryMessage(achAmount);

                String btnTitle = getString(R.string.done);
                View.OnClickListener okClickListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Done dismisses the dialog, returns to the linked accounts screen, and
                        // finishes this activity so it is not left on the back stack.
                        dismissCurrentDialog();
                        launchActivity(ACHPullLinkedAccountsActivity.class);
                        finish();
                    }
                };

                successDlg.positiveButton.setText(btnTitle);
                successDlg.setPositiveButton(R.string.done, okClickListener);

                dialog = successDlg;
                break;
        }
        return dialog;
    }
}
