/*
 * Sends verification requests through UserDataManager and reacts to their results. The title bar's
 * right button submits a six-digit code via verifyCode, and the no-code-received item asks for a
 * new code via sendPhoneCode. onServiceResult handles both kinds of result but looks only at
 * request type 10. The phone field, chosen once in onCreate, is used for both requests, for the
 * displayed number and for the link back to the edit screen. The listener added in onCreate is
 * removed in onDestroy, and user actions and outcomes are logged as analytics events.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.data.gdc.VerificationCodeCheckRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

/**
 * Verifies the user's mobile number with the code sent to it. Opened by the phone edit screen
 * (extra "intent_extra_phone", digits only) or by a feature flow after PhoneVerifyInfoActivity
 * sent the code to the stored cell phone. On success a running feature flow goes on; otherwise a
 * confirmation is shown and the screen closes.
 */
public class SettingsPersonalInformationPhoneVerifyActivity extends BaseActivity {
    public TextView messageView;
    public UserDataManager userDataManager;

    public GoBankTextInput codeInput;
    public ToolTipLayout tooltipLayout;
    /**
     * The number the code is checked against; it is also stored as both cell and primary phone on
     * success.
     */
    public String phone;

    /**
     * Dialog 2605 confirms a new code was sent and 2606 confirms verification.
     */
    @Override
    @Nullable
    public final Dialog onCreateDialog(int id) {
        switch (id) {
            case 2605:
                return HoloDialog.showOkButtonDialog(this,
                        getString(R.string.verification_code_new_link_sent), null);
            case 2606:
                return HoloDialog.showOkButtonDialog(this,
                        getString(R.string.verification_phone_verified_msg),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            // 1907 is shown when sending a code fails with either of the two server error codes
            // checked in case 23.
            case 1907:
                return HoloDialog.showMessageResDialog(this, R.string.dialog_phone_not_allowed);
            default:
                return null;
        }
    }

    @Override
    public final Dialog createDialog(int id) {
        // createDialog only delegates, so both entry points build dialogs from the same switch.
        return onCreateDialog(id);
    }

    @Override
    public final void onBackPressed() {
        AppHelper.logEvent("verifyPhone.action.cancelled", null);
        super.onBackPressed();
    }

    public void onClickInfoItem(View view) {
        Intent intent = new Intent(this, SettingsPersonalInformationPhoneActivity.class);
        // CLEAR_TOP returns to an existing phone edit screen in the task and closes the screens
        // above it, instead of stacking a new copy. The current number goes back as
        // intent_extra_phone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_extra_phone", phone);
        startActivity(intent);
    }

    public void onClickNoCodeReceived(View view) {
        // The progress dialog stays up until onServiceResult hides it for result 22 or 23.
        showProgressDialog(R.string.sending);
        SendPhoneCodeRequest request = new SendPhoneCodeRequest();
        request.Phone = phone;
        userDataManager.sendPhoneCode(this, request);
        AppHelper.logEvent("verifyPhone.action.reSendCodeAttempted", null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_personal_information_verification_email);

        userDataManager = CoreServices.getUserDataManager();

        // A number from the edit screen wins; in a feature flow the code went to the cell phone.
        String phoneExtra = getIntent().getStringExtra("intent_extra_phone");
        if (!LptUtil.isNullOrEmpty(phoneExtra)) {
            phone = phoneExtra;
        } else {
            phone = userDataManager.cellPhone;
        }

        userDataManager.addListener(this);

        titleBar.setTitleFromResource(R.string.verification_phone_title, R.string.email_verify_right, false);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                // Only the trimmed length is checked, and the input filters already limit the text
                // to six digits. Five digits, for example, show the error and send no request.
                if (code.trim().length() != 6) {
                    codeInput.setErrorState(true);
                    tooltipLayout.showError(codeInput, R.string.settings_code_error);
                } else {
                    AppHelper.logEvent("verifyPhone.action.verifyCodeAttempted", null);
                    VerificationCodeCheckRequest request = new VerificationCodeCheckRequest();
                    request.Phone = phone;
                    request.PhoneCode = code;
                    userDataManager.verifyCode(SettingsPersonalInformationPhoneVerifyActivity.this, request);
                    showProgressDialog(R.string.dialog_validating_msg);
                }
            }
        });

        View editIcon = findViewById(R.id.iv_edit_icon);
        // The edit icon is optional in the layout. When it is present, it is visible only if the
        // feature Account.PhoneUpdate is enabled.
        if (editIcon != null) {
            editIcon.setVisibility(userDataManager.isFeatureEnabled("Account.PhoneUpdate") ? View.VISIBLE : View.GONE);
        }
        messageView = findViewById(R.id.txt_msg);
        messageView.setText(LptUtil.formatPhoneNumber(phone));

        tooltipLayout = findViewById(R.id.tooltip_layout);
        codeInput = findViewById(R.id.edt_code);
        // The length and digit filters match the six-digit check made on submit.
        codeInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(6),
                new CharFilterUtil.DigitFilter()});
        codeInput.setRawInputType(Configuration.KEYBOARD_12KEY);
        codeInput.setHint(R.string.settings_email_verify_hint);
        codeInput.addTextWatcher(new AfterTextChangedWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
                // Any edit clears the error mark and the tooltip, so the error from a failed
                // submit disappears as soon as the user types.
                codeInput.setErrorState(false);
                tooltipLayout.hide();
            }
        });

        AppHelper.logEvent("verifyPhone.state.codeEntryShown", null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        userDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int requestType, final int responseCode, final Object response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Results for other request types from the shared manager are ignored.
                if (requestType != 10) {
                    return;
                }
                switch (responseCode) {
                    case 18: {
                        // Code confirmed: the number is now the verified cell phone.
                        hideProgressDialog();
                        AppHelper.logEvent("verifyPhone.state.verifyCodeSucceeded", null);
                        userDataManager.cellPhone = phone;
                        userDataManager.primaryPhone = phone;
                        userDataManager.isPhoneVerified = true;
                        FeatureFlowManager flowManager = CoreServices.instance.featureFlowManager;
                        // A running flow decides which screen comes next. Only without a flow is
                        // dialog 2606 shown, and its OK button closes this screen.
                        if (flowManager.flow != null) {
                            flowManager.resumeFlow(SettingsPersonalInformationPhoneVerifyActivity.this);
                        } else {
                            showDialogById(2606);
                        }
                        break;
                    }
                    case 19: {
                        hideProgressDialog();
                        GdcResponse error = (GdcResponse) response;
                        HashMap<String, String> logParams = new HashMap<>();
                        // The server error code goes into the failure event as a string parameter.
                        logParams.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode(error)));
                        AppHelper.logEvent("verifyPhone.state.verifyCodeFailed", logParams);
                        codeInput.setErrorState(true);
                        tooltipLayout.showError(codeInput, R.string.settings_code_error);
                        // The field is marked invalid and shows its tooltip, and the shared
                        // verification-error helper also reports the failure.
                        LptNetworkErrorMessage.showVerificationCodeCheckError(
                                SettingsPersonalInformationPhoneVerifyActivity.this, error, 120900);
                        break;
                    }
                    case 22:
                        hideProgressDialog();
                        AppHelper.logEvent("verifyPhone.state.sendCodeSucceeded", null);
                        showDialogById(2605);
                        break;
                    case 23: {
                        hideProgressDialog();
                        GdcResponse gdcResponse = (GdcResponse) response;
                        // Server codes 30216066 and 30216067 lead to dialog 1907. Any other
                        // failure goes to the generic send-code error helper.
                        if (GdcResponse.findErrorCode(gdcResponse, new int[] {30216066, 30216067})) {
                            showDialogById(1907);
                        } else {
                            LptNetworkErrorMessage.showSendPhoneCodeError(
                                    SettingsPersonalInformationPhoneVerifyActivity.this, gdcResponse, 120601);
                        }
                        break;
                    }
                    // Any other response code for request type 10 leaves the screen unchanged,
                    // including an open progress dialog.
                    default:
                        break;
                }
            }
        });
    }
}
