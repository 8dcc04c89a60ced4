/*
 * Confirms a new e-mail address with a six-digit code and then saves it, with each step driven by
 * the results the user data manager delivers to onServiceResult. onCreate picks the address (the
 * intent's e-mail extra, otherwise the stored primary e-mail), registers the activity as a
 * listener and wires the title-bar button to send a code check. For request type 10, code 18 sends
 * the address update, code 4 records the new address as verified and reloads the partial summary,
 * and code 0 shows the confirmation dialog whose button resumes the feature flow. The other
 * handled codes hide the progress dialog and show an error, and the resend link goes through the
 * same listener path.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.EmailUpdateRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendEmailCodeRequest;
import com.aldania.core.data.gdc.VerificationCodeCheckRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankDisableChildLinearLayout;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.EmailUpdatePacket;
import com.aldania.core.network.user.packets.SendEmailCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

/**
 * Verify the updated e-mail address of a user
 */
public class SettingsPersonalInformationEmailVerifyActivity extends BaseActivity {
    /**
     * Shows the address being verified; its text is set once in onCreate.
     */
    public TextView messageView;
    /**
     * Taken from CoreServices in onCreate; the code check, resend, update and listener
     * registration all go through it.
     */
    public UserDataManager userDataManager;

    public GoBankTextInput codeInput;
    public ToolTipLayout tooltipLayout;
    /**
     * Address under verification, sent with the code check, the resend and the update, and written
     * to the manager's primary e-mail once the update succeeds.
     */
    public String email;

    /**
     * Builds the dialogs requested through showDialogById: 2605 confirms a resent code, 2606
     * confirms the verified address, and any other id yields null.
     */
    @Override
    @Nullable
    public final Dialog onCreateDialog(int id) {
        View.OnClickListener listener;
        switch (id) {
            case 2605:
                return HoloDialog.showOkButtonDialog(this,
                        getString(R.string.verification_code_new_link_sent), null);
            case 2606:
                // Both variants of the verified dialog share this button action, so either
                // confirmation ends by calling resumeFlow on the feature flow manager with this
                // activity.
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoreServices.instance.featureFlowManager.resumeFlow(SettingsPersonalInformationEmailVerifyActivity.this);
                    }
                };
                // The caller's origin chooses the dialog. Account-close and get-cash origins get
                // an icon dialog with an origin-specific button label, and a missing or other
                // origin falls through to the plain OK dialog. For example, an origin of
                // intent_extra_from_get_cash_now selects the get-cash positive label.
                String from = getIntent().getStringExtra("intent_extra_from");
                if (from != null) {
                    if (from.equals("intent_extra_from_account_close")
                    || from.equals("intent_extra_from_get_cash_now")) {
                        int resId;
                        resId = from.equals("intent_extra_from_get_cash_now") ?
                                R.string.settings_manage_card_email_verify_get_cash_dialog_positive :
                                R.string.settings_manage_card_email_verify_account_close_dialog_positive;
                        return HoloDialog.createIconDialog(this,
                                R.drawable.ic_circle_success,
                                getString(R.string.settings_verification_email_verified_msg),
                                true,
                                resId,
                                listener
                        );
                    }
                }
                return HoloDialog.showOkButtonDialog(this,
                        getString(R.string.verification_email_verified_msg),
                        listener
                );
            default:
                return null;
        }
    }

    @Override
    public final void onBackPressed() {
        // Logs the cancel event before handing back handling to the superclass.
        AppHelper.logEvent("verifyEmail.action.cancelled", null);
        super.onBackPressed();
    }

    public void onClickInfoItem(View view) {
        // Opens the e-mail edit screen with the current address as an extra. If that screen is
        // already in the task, CLEAR_TOP closes the activities above it, this one included,
        // instead of stacking a new copy.
        Intent intent = new Intent(this, SettingsPersonalInformationEmailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_extra_email", email);
        startActivity(intent);
    }

    public void onClickNoCodeReceived(View view) {
        // Requests a new code for the same address. In onServiceResult, response code 20 logs
        // success and shows dialog 2605, and code 21 logs the failure and shows the send-code
        // error.
        showProgressDialog(R.string.sending);
        SendEmailCodeRequest request = new SendEmailCodeRequest();
        request.Email = email;
        userDataManager.sendPacket(this,
                new SendEmailCodePacket(userDataManager.session, request),
                20,
                21);
        AppHelper.logEvent("verifyEmail.action.reSendCodeAttempted", null);
    }

    /**
    * Called when the activity is first created.
    */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_personal_information_verification_email);

        userDataManager = CoreServices.getUserDataManager();

        // A null or empty extra falls back to the manager's stored primary address.
        String emailExtra = getIntent().getStringExtra("intent_extra_email");
        if (!LptUtil.isNullOrEmpty(emailExtra)) {
            email = emailExtra;
        }
        else {
            email = userDataManager.primaryEmail;
        }

        // Registers for onServiceResult callbacks; onDestroy removes the registration.
        userDataManager.addListener(this);

        int rightBtnText = R.string.email_verify_right;
        titleBar.setTitleFromResource(R.string.settings_email_verify_title, rightBtnText, true);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                // Only a code whose trimmed length is exactly 6 is sent. For example, 12345 fails
                // here, flags the field and shows the tooltip, and no request goes out.
                if (code.trim().length() == 0 || code.trim().length() != 6) {
                    codeInput.setErrorState(true);
                    tooltipLayout.showError(codeInput, R.string.settings_code_error);
                }
                else {
                    AppHelper.logEvent("verifyEmail.action.verifyCodeAttempted", null);
                    VerificationCodeCheckRequest request = new VerificationCodeCheckRequest();
                    request.Email = email;
                    request.EmailCode = codeInput.getText().toString();
                    // onServiceResult's code 18 branch logs verifyCodeSucceeded and its code 19
                    // branch logs verifyCodeFailed, and both hide the progress dialog shown next.
                    userDataManager.verifyCode(SettingsPersonalInformationEmailVerifyActivity.this, request);
                    showProgressDialog(R.string.dialog_validating_msg);
                }
            }
        });

        // When the e-mail update feature is off, the address row is shown read-only: no edit icon,
        // a plain background, a disabled container and centred text.
        boolean enabled = userDataManager.isFeatureEnabled("Account.EmailUpdate");

        GoBankDisableChildLinearLayout mainContainer = findViewById(R.id.ll_editable_email);
        mainContainer.findViewById(R.id.iv_edit_icon).setVisibility(enabled ? View.VISIBLE : View.GONE);
        if(!enabled) {
            mainContainer.setBackgroundResource(R.drawable.shape_0r_white_bg);
        }
        mainContainer.setEnabled(enabled);

        messageView = findViewById(R.id.txt_msg);
        messageView.setText(email);
        if(!enabled) {
            messageView.setGravity(Gravity.CENTER);
        }

        tooltipLayout = findViewById(R.id.tooltip_layout);
        codeInput = findViewById(R.id.edt_code);

        //limit edit text to type 6 digits
        codeInput.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(6),
                new CharFilterUtil.DigitFilter()});

        codeInput.setRawInputType(Configuration.KEYBOARD_12KEY);
        codeInput.setHint(R.string.settings_email_verify_hint);

        codeInput.addTextWatcher(new InputTextWatcher());
        // Re-shows the error tooltip when focus returns to a field still marked invalid, and hides
        // it whenever focus leaves; typing clears the state through InputTextWatcher.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (codeInput.getErrorState()) {
                        tooltipLayout.showError(codeInput,R.string.settings_code_error);
                    }
                }
                else {
                    tooltipLayout.hide();
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters after the superclass teardown, which balances the addListener call in
        // onCreate.
        userDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int requestType, final int responseCode, final Object response) {
        // Every branch touches views or dialogs, so handling goes through runOnUiThread, which
        // runs at once on the main thread and otherwise posts to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only request type 10 is handled. Any other type, or a code not listed below,
                // does nothing and leaves any progress dialog showing.
                if(requestType == 10) {
                    // Update succeeded: the manager's primary e-mail and verified flag are set
                    // locally, then the partial summary is reloaded for the prepaid account.
                    if(responseCode == 4) {
						hideProgressDialog();
                        userDataManager.primaryEmail = email;
                        userDataManager.isEmailVerified = true;

                        AppHelper.logEvent("account.state.changeEmailSucceeded", null);
                        userDataManager.loadPartialSummary(SettingsPersonalInformationEmailVerifyActivity.this,
                                userDataManager.getPrepaidAccountId());
                    }
                    else if(responseCode == 18){
                        // Code check passed. The validating dialog is replaced by a changing one,
                        // reward info is expired, and the update packet is sent with 4 and 5, the
                        // codes whose branches here record success or map the error.
                        hideProgressDialog();
                        AppHelper.logEvent("verifyEmail.state.verifyCodeSucceeded", null);
						showProgressDialog(R.string.dialog_changing_msg);
                        EmailUpdateRequest request = new EmailUpdateRequest();
                        request.UserID = email;

                        userDataManager.expireRewardInfo();
                        userDataManager.sendPacket(SettingsPersonalInformationEmailVerifyActivity.this,
                                new EmailUpdatePacket(userDataManager.session, request),
                                4,
                                5);
                    }
                    else if(responseCode == 5){
                        // Update failed. The first matching server error code in this chain picks
                        // the message, a null response gives the generic message, and an unmatched
                        // code falls back to the default update message. Three codes are shown as
                        // a toast and the rest in a dialog.
                        hideProgressDialog();
                        GdcResponse gdcResponse = (GdcResponse) response;
                        String message;
                        boolean showTost = false;
                        if (GdcResponse.isNullResponse(gdcResponse)) {
                            message = getString(R.string.generic_error_msg);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30116003)) {
                            message = getString(R.string.update_email_30116003);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30216008)) {
                            message = getString(R.string.update_email_30216008);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30116004)) {
                            message = getString(R.string.update_email_30116004);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30116012)) {
                            message = getString(R.string.update_email_30116012);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30116009)) {
                            message = getString(R.string.update_email_30116009);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30116015)) {
                            message = getString(R.string.update_email_30116015);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30116037)) {
                            message = getString(R.string.update_email_30116037);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30013006)) {
                            message = getString(R.string.update_email_30013006);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30116085)) {
                            showTost = true;
                            message = getString(R.string.send_change_pii_code_30116085);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30116086)) {
                            showTost = true;
                            message = LptNetworkErrorMessage.getChangePiiMessage(SettingsPersonalInformationEmailVerifyActivity.this, 0);
                        } else if (GdcResponse.findErrorCode(gdcResponse, 30116087)) {
                            showTost = true;
                            message = getString(R.string.send_change_pii_code_30116087);
                        } else {
                            message = getString(R.string.update_email_00000000);
                        }
                        if (showTost) {
                            LptNetworkErrorMessage.showErrorToast(SettingsPersonalInformationEmailVerifyActivity.this, gdcResponse, message);
                        } else {
                            LptNetworkErrorMessage.showErrorDialog(SettingsPersonalInformationEmailVerifyActivity.this, gdcResponse, message);
                        }
                    }
                    else if(responseCode == 20) {
						hideProgressDialog();
                        AppHelper.logEvent("verifyEmail.state.sendCodeSucceeded", null);
                        showDialogById(2605);
                    }
                    else if(responseCode == 21) {
						// Resend failed: the server error code is logged as a string parameter,
						// then showSendEmailCodeError displays the response with 120602.
						hideProgressDialog();
                        final HashMap<String, String> logParams = new HashMap<>();
                        final GdcResponse gdcResponse = (GdcResponse) response;
                        logParams.put("context.prop.server_errorcode",
                                String.valueOf(GdcResponse.getCode(gdcResponse)));
                        AppHelper.logEvent("verifyEmail.state.sendCodeFailed", logParams);
                        LptNetworkErrorMessage.showSendEmailCodeError(SettingsPersonalInformationEmailVerifyActivity.this,
                                gdcResponse,
                                120602);
                    }
                    else if(responseCode == 19) {
						// Code rejected: the input goes back into the error state with its
						// tooltip, the server code is logged, and the server's error is also
						// shown.
						hideProgressDialog();
                        final HashMap<String, String> logParams = new HashMap<>();
                        final GdcResponse error = (GdcResponse) response;
                        logParams.put("context.prop.server_errorcode",
                                String.valueOf(GdcResponse.getCode(error)));
                        AppHelper.logEvent("verifyEmail.state.verifyCodeFailed", logParams);
                        codeInput.setErrorState(true);
                        tooltipLayout.showError(codeInput, R.string.settings_code_error);
                        LptNetworkErrorMessage.showVerificationCodeCheckError(
                                SettingsPersonalInformationEmailVerifyActivity.this,
                                error,
                                120900);
                    }
                    else if(responseCode == 0) {
						// Shows the verified dialog built in onCreateDialog, whose button resumes
						// the feature flow.
						hideProgressDialog();
                        showDialogById(2606);
                    }
                    else if(responseCode == 1) {
						// Passes the response to the shared blocking-issue handler with 110007
						// instead of showing a local message.
						hideProgressDialog();
                        GdcResponse gdcResponse = (GdcResponse) response;
                        LptNetworkErrorMessage.handleBlockingIssue(SettingsPersonalInformationEmailVerifyActivity.this,
                                gdcResponse, 110007);
                    }
                }
            }
        });
    }

    /**
     * Any edit clears the error state and tooltip, so a retyped code stays unflagged until the
     * next verify tap.
     */
    public final class InputTextWatcher extends AfterTextChangedWatcher {
        @Override
        public final void afterTextChanged(Editable s) {
            codeInput.setErrorState(false);
            tooltipLayout.hide();
        }
    }
}
