/*
 * Shows direct-deposit or bank-transfer instructions with the account's routing and account
 * numbers, and for direct deposit lets the user email those numbers to themselves or to an
 * employer. onCreate picks the layout from the DepositInstructions extra, registers this screen as
 * a listener on both data managers and requests ACH info. onServiceResult gets each reply on the
 * UI thread, fills the text views and enables the email-me button. The email-me click builds a
 * notification request from the loaded fields, and its reply opens one of the two dialogs built in
 * createDialog. When launched as type 3, closing the success dialog or a successful employer email
 * also closes the screen.
 */
package com.aldania.core.activity.deposit;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.CustomNotificationRequest;
import com.aldania.core.data.gdc.CustomerContact;
import com.aldania.core.data.gdc.NotificationAttribute;
import com.aldania.core.data.gdc.NotificationRequest;
import com.aldania.core.data.gdc.enums.NotificationAttributeTypeEnum;
import com.aldania.core.data.gdc.enums.NotificationChannelType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class DepositSetupInstructionsActivity extends BaseActivity {
    public static final int DEFAULT_UNSET_CODE = 0;
    /**
     * Dialog ids passed to showDialogById from onServiceResult and matched in createDialog.
     */
    private final static int SHOW_DIALOG_EMAIL_DOCUMENTS_SUCCESS = 3001;
    private final static int SHOW_DIALOG_EMAIL_DOCUMENTS_FAIL = 3002;

    /**
     * May be null, and every use in this class checks for that; the notification manager below is
     * used without a check.
     */
    public final AccountDataManager _accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
    public final NotificationDataManager _notificationDataManager = CoreServices.instance.notificationDataManager;

    /**
     * Stays null until a successful ACH reply finds cached data, and the email-me button is
     * enabled only in that case, so its click handler reads this without a null check.
     */
    public AchInformationFields _achInformationFields;
    /**
     * A type 3 launch is rewritten to 1 in onCreate, so later checks treat it as plain direct
     * deposit.
     */
    public int _instructionsType;
    public TextView _routingNumber;
    public TextView _accountNumber;
    public TextView _accountType;
    /**
     * Stays null on the bank-transfer layout, which is why onServiceResult checks it before use.
     */
    public Button _emailMeButton;
    /**
     * Set to true only for a type 3 launch; it makes the success dialog's OK and a successful
     * employer email close this screen.
     */
    public Boolean _finishWhenDone = false;

    @Override
    public final Dialog createDialog(int id) {
        HoloDialog dialog;
        switch (id) {
            case SHOW_DIALOG_EMAIL_DOCUMENTS_SUCCESS:
                final HoloDialog successDialog = new HoloDialog(this);
                // The message names the user's primary email, the same address the email-me
                // request sends to.
                successDialog.setMessage(getString(R.string.direct_deposit_email_me_success,
                        CoreServices.getUserDataManager().primaryEmail));
                // Not cancelable, so the OK button is the only way out, and it is the place where
                // a type 3 launch finishes.
                successDialog.setCancelable(false);
                successDialog.setIconResource(R.drawable.ic_pop_success);
                successDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        successDialog.cancel();
                        if(_finishWhenDone) {
                            finish();
                        }
                    }
                });
                return successDialog;
            case SHOW_DIALOG_EMAIL_DOCUMENTS_FAIL:
                dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.direct_deposit_email_me_failure);
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_alert);
                // The failure dialog only dismisses itself, so the user stays here and can tap
                // email-me again.
                dialog.setPositiveButton(R.string.ok,LptUtil.createDismissListener(dialog));
                return dialog;
        }
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK from the employer-email screen can close this screen, and only when
        // _finishWhenDone is set.
        super.onActivityResult(requestCode, resultCode, data);
        // 17: request code of the email-employer screen
        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                if(_finishWhenDone) {
                    finish();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which the branches below call;
        // the title comes from the activity's titleBar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 1: direct deposit, 2: bank transfer, 3: direct deposit with a done button that closes the screen
        _instructionsType =  getIntent().getIntExtra("DepositInstructions", 1);
        // Only the direct-deposit layout's buttons are wired in the else branch, so on the
        // bank-transfer layout _emailMeButton stays null.
        if(_instructionsType == 2) {
            setContentView(R.layout.activity_bank_transfer);
            titleBar.setTitleResource(R.string.bank_transfer_title);
            titleBar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            setContentView(R.layout.activity_deposit_instructions);
            if (_instructionsType == 3) {
                titleBar.setTitleWithBack(R.string.direct_deposit, R.string.done);
                titleBar.setRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Folded back to 1 so the ACH request at the end of onCreate still runs; the done
                // behaviour is kept in _finishWhenDone instead.
                _instructionsType = 1;
                _finishWhenDone = true;
            } else {
                titleBar.setTitleResource(R.string.direct_deposit);
            }
            _emailMeButton = ((Button)findViewById(R.id.btn_direct_deposit_email_me));
            _emailMeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.logEvent("emailDDInfo.action.emailMeClicked", null);
                    // Hidden again when the notification reply, result 19 or 20, reaches
                    // onServiceResult.
                    showProgressDialog(R.string.dialog_sending_msg);
                    CustomNotificationRequest notificationRequest = new CustomNotificationRequest();
                    notificationRequest.IsHighPriority = true;
                    notificationRequest.NotificationRequest = new NotificationRequest();
                    notificationRequest.NotificationRequest.Language = 1;
                    notificationRequest.NotificationRequest.IsRuleEvaluated = false;
                    // Falls back to an empty account token when there is no account manager.
                    notificationRequest.NotificationRequest.AccountToken = _accountDataManager == null ?
                            "" : _accountDataManager.accountId;
                    notificationRequest.NotificationRequest.NotificationTypeToken = 213;
                    notificationRequest.NotificationRequest.Contacts = new ArrayList<>();
                    CustomerContact customerContact = new CustomerContact();
                    customerContact.IsActive = true;
                    customerContact.IsDefault = true;
                    // The only contact is the user's primary email on the email channel, marked
                    // active and default.
                    customerContact.Contact = CoreServices.getUserDataManager().primaryEmail;
                    customerContact.NotificationChannelType = NotificationChannelType.EMAIL;
                    notificationRequest.NotificationRequest.Contacts.add(customerContact);
                    notificationRequest.NotificationRequest.AttributeValues = new ArrayList<>();

                    NotificationAttribute routingNumberAttribute = new NotificationAttribute(2, 3);
                    routingNumberAttribute.AttributeToken = NotificationAttributeTypeEnum.RoutingNumber;
                    // The two attributes carry the routing number and the account number from the
                    // loaded ACH fields, passed through safeText as the text views are.
                    routingNumberAttribute.Value = LptUtil.safeText(_achInformationFields.AbaRoutingNumber);
                    notificationRequest.NotificationRequest.AttributeValues.add(routingNumberAttribute);

                    NotificationAttribute accountNumberAttribute = new NotificationAttribute(2, 3);
                    accountNumberAttribute.AttributeToken = NotificationAttributeTypeEnum.DDAccountNumber;
                    accountNumberAttribute.Value = LptUtil.safeText(_achInformationFields.AccountNumber);
                    notificationRequest.NotificationRequest.AttributeValues.add(accountNumberAttribute);
                    // The outcome comes back through onServiceResult as packet 13.
                    _notificationDataManager.sendCustomNotification(DepositSetupInstructionsActivity.this, notificationRequest);
                }
            });

            // Starts disabled and is enabled only once an ACH reply yields non-null fields.
            _emailMeButton.setEnabled(false);

            findViewById(R.id.btn_direct_deposit_email_employer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppHelper.logEvent("emailDDInfo.action.emailEmployerClicked", null);
                    // Request code 17 is matched in onActivityResult to decide whether to close
                    // this screen.
                    startActivityForResult(new Intent(DepositSetupInstructionsActivity.this, DepositEmailEmployerActivity.class), 17);
                }
            });

            findViewById(R.id.btn_learn_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DepositSetupInstructionsActivity.this, DirectDepositInfoActivity.class);
                    startActivity(intent);
                }
            });
        }

        _routingNumber = (TextView)findViewById(R.id.deposit_number_routing);
        _accountNumber = (TextView)findViewById(R.id.deposit_number_account);
        _accountType = (TextView)findViewById(R.id.txt_deposit_type_account);


        // Listeners are registered before the request below so its reply is delivered here;
        // onDestroy removes them with the same null guard.
        if(_accountDataManager != null) {
            _accountDataManager.addListener(this);
        }

        _notificationDataManager.addListener(this);
        // Runs for types 1 and 2, and for 3 after it was folded to 1; with no account manager
        // nothing is requested and the number fields stay as laid out.
        if ((_instructionsType == 1 || _instructionsType == 2)
            && _accountDataManager != null) {
            showProgressDialog(R.string.dialog_loading_msg);
            _accountDataManager.requestAchInfo(this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if(_accountDataManager != null) {
            _accountDataManager.removeListener(this);
        }

        _notificationDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int packetId, final int resultCode, final Object data) {
        // Posted to the UI thread because the branches below touch views and dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 40: ACH info request; 2 = success, 3 = failure
                if (packetId == 40) {
                    if( resultCode == 2) {
                        // Reads the ACH fields from the packet's cache rather than from the data
                        // argument.
                        _achInformationFields = GetAchInfoByAccountPacket.cache.get();

                        hideProgressDialog();

                        // An empty cache leaves the number fields untouched and keeps email-me
                        // disabled.
                        if(_achInformationFields == null) {
                            if(_emailMeButton != null) {
                                _emailMeButton.setEnabled(false);
                            }
                        } else {
                            if(_emailMeButton != null) {
                                _emailMeButton.setEnabled(true);
                            }

                            _routingNumber.setText(LptUtil.safeText(_achInformationFields.AbaRoutingNumber));
                            _accountNumber.setText(LptUtil.safeText(_achInformationFields.AccountNumber));
                            _accountType.setText(_achInformationFields.AccountType);
                        }

                    } else if(resultCode == 3) {
                        hideProgressDialog();
                        // Expires the cached ACH info after a failed request so it is not read
                        // again as if current.
                        GetAchInfoByAccountPacket.cache.expire();
                        LptUtil.showMessage(DepositSetupInstructionsActivity.this, getResources().getString(R.string.generic_error_msg));
                    }
                }

                // 13: notification request; 19 = sent, 20 = failed
                if (packetId == 13) {
                    if (resultCode == 19) {
                        hideProgressDialog();
                        showDialogById(SHOW_DIALOG_EMAIL_DOCUMENTS_SUCCESS);
                    }
                    else if (resultCode == 20) {
                        hideProgressDialog();
                        showDialogById(SHOW_DIALOG_EMAIL_DOCUMENTS_FAIL);
                    }
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
