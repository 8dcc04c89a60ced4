/*
 * Collects the six-digit code sent to the user's cell phone, checks it through the user data
 * manager, and lets the user request a new code. onCreate registers the activity as a listener on
 * the user data manager, and onDestroy removes it. The title-bar button validates the code length
 * before calling verifyCode, and onResendTextBtnClick calls sendPhoneCode. Replies arrive in
 * onServiceResult, where a failure stores its message in a field that createDialog reads when the
 * matching dialog id is shown.
 */
package com.aldania.core.activity.familyaccount;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.data.gdc.VerificationCodeCheckRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class FamilyAccountVerifyCodeActivity extends BaseActivity {
    public GoBankTextInput codeInput;
    public LptTextView resendText;
    public TextView messageText;
    public ToolTipLayout tooltipLayout;
    public UserDataManager user;
    public String verifyCodeErrorMessage;
    public String phoneNumber;
    public String sendCodeErrorMessage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_family_account_verify_code);
        user = CoreServices.getUserDataManager();
        // Registration lets verifyCode and sendPhoneCode replies reach onServiceResult; it is
        // undone in onDestroy.
        user.addListener(this);

        // get plain phone number
        phoneNumber = LptUtil.stripFormatting(user.cellPhone);

        titleBar.setTitleFromResource(R.string.family_account_verify_code_title, R.string.submit, true);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                boolean error = false;
                // An empty code and a code of the wrong length produce the same error. For
                // example, "12345" fails and "123456" passes. The trimmed length is used only for
                // this check; the untrimmed text is what gets sent.
                if (code.trim().length() == 0)
                {
                    error = true;
                }
                else if (code.trim().length() != 6)
                {
                    error = true;
                }

                if (error)
                {
                    codeInput.setErrorState(true);
                    tooltipLayout.showError(codeInput, R.string.family_account_verify_code_error);
                }
                else
                {
                    AppHelper.logEvent("verifyPhone.action.verifyCodeAttempted", null);
                    VerificationCodeCheckRequest verificationCodeCheckRequest = new VerificationCodeCheckRequest();
                    verificationCodeCheckRequest.Phone = phoneNumber;
                    verificationCodeCheckRequest.PhoneCode = code;
                    // The progress dialog opens right after the request. Every result branch for
                    // the verify and send codes closes it.
                    user.verifyCode(FamilyAccountVerifyCodeActivity.this, verificationCodeCheckRequest);
                    FamilyAccountVerifyCodeActivity.this.showProgressDialog(R.string.dialog_validating_msg);
                }
            }
        });

        tooltipLayout = findViewById(R.id.tooltip_layout);
        codeInput = findViewById(R.id.edt_code);
        // The length filter caps input at six characters, which matches the length check on
        // submit.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new CharFilterUtil.DigitFilter()});
        codeInput.setRawInputType(Configuration.KEYBOARD_12KEY);
        codeInput.addTextWatcher(new InputTextWatcher());
        // Gaining focus shows the tooltip again if the input is still in the error state, and
        // losing focus hides it.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(codeInput.getErrorState()){
                        tooltipLayout.showError(codeInput, R.string.family_account_verify_code_error);
                    }
                }else{
                    tooltipLayout.hide();
                }
            }
        });

        messageText = findViewById(R.id.txt_msg);
        // Shows only the last four characters. For example, "5551234567" gives "4567". Numbers of
        // four characters or fewer keep the layout's default text.
        String tempPhoneNumber = LptUtil.stripFormatting(phoneNumber);
        if (!LptUtil.isNullOrEmpty(tempPhoneNumber) && tempPhoneNumber.length() > 4) {
            messageText.setText(getString(R.string.family_account_send_code_title, tempPhoneNumber.substring(tempPhoneNumber.length() - 4)));
        }

        resendText = findViewById(R.id.txt_resend_code);
        Spannable content = new SpannableString(getString(R.string.family_account_resend_code_title));
        // color only the last 11 characters
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), content.length() - 11, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The resend text is coloured but not clickable through a span here; taps go to
        // onResendTextBtnClick.
        resendText.setText(content);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        user.removeListener(this);
    }

    // Gateway API Response
    @Override
    public final void onServiceResult(int requestType, int responseCode, Object object) {
        final int requestId = requestType;
        final int resultId = responseCode;
        final Object response_data = object;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Verify and resend replies share request type 10. Codes 18 and 19 are verify
                // success and failure; 22 and 23 are send success and failure.
                if (requestId == 10) {
                    // code verified
                    if (resultId == 18) {
                        hideProgressDialog();
                        AppHelper.logEvent("verifyPhone.state.verifyCodeSucceeded", null);
                        // Opens the sign-up screen and finishes, so going back does not return to
                        // code entry.
                        launchActivity(FamilyAccountSignUpActivity.class);
                        finish();
                    } else if (resultId == 19) {
                        hideProgressDialog();
                        HashMap<String, String> err = new HashMap<String, String>();
                        GdcResponse response = (GdcResponse) response_data;
                        // Logs the server error code together with the failure event.
                        err.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode(response)));
                        AppHelper.logEvent("verifyPhone.state.verifyCodeFailed", err);
                        codeInput.setErrorState(true);
                        tooltipLayout.showError(codeInput, R.string.family_account_verify_code_error);
                        // Picks the message for the first matching case in this order: null
                        // response, each listed code, then a fallback. Codes 89999991 and 89999992
                        // share the network message.
                        verifyCodeErrorMessage = GdcResponse.isNullResponse(response) ? getString(R.string.generic_error_msg) :
                                GdcResponse.findErrorCode(response, 30013006) ? getString(R.string.verification_code_check_30013006) :
                                        GdcResponse.findErrorCode(response, 30116031) ? getString(R.string.verification_code_check_30116031) :
                                                GdcResponse.findErrorCode(response, new int[]{89999991, 89999992}) ? getString(R.string.network_family_account_error_message) :
                                                        GdcResponse.findErrorCode(response, 30116085) ? getString(R.string.send_change_pii_code_30116085) :
                                                                GdcResponse.findErrorCode(response, 30116086) ? LptNetworkErrorMessage.getChangePiiMessage(FamilyAccountVerifyCodeActivity.this, 1) :
                                                                        GdcResponse.findErrorCode(response, 30116087) ? getString(R.string.send_change_pii_code_30116087) :

                                                                                getString(R.string.verification_code_check_00000000);

                        // Dialog 4403 shows the message stored just above.
                        FamilyAccountVerifyCodeActivity.this.showDialogById(4403);
                    } else if (resultId == 22) {
                        hideProgressDialog();
                        // A successful resend shows a plain confirmation with no button action.
                        showDialogById(4401);
                        AppHelper.logEvent("verifyPhone.state.sendCodeSucceeded", null);
                    } else if (resultId == 23) {
                        hideProgressDialog();
                        GdcResponse response = (GdcResponse) response_data;
                        HashMap<String, String> err = new HashMap<String, String>();
                        err.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode(response)));
                        AppHelper.logEvent("verifyPhone.state.sendCodeFailed", err);
                        // Stores the resend error message for dialog 4402 to read.
                        sendCodeErrorMessage = LptNetworkErrorMessage.getSendPhoneCodeErrorMessage(FamilyAccountVerifyCodeActivity.this, response);
                        showDialogById(4402);
                    }
                }
            }
        });
    }

    /**
     * Resend code on-click
     */
    public void onResendTextBtnClick(View v) {
        // The progress dialog stays open until onServiceResult gets result code 22 or 23.
        showProgressDialog(R.string.please_wait);
        // send request
        SendPhoneCodeRequest request = new SendPhoneCodeRequest();
        request.Phone = phoneNumber;
        user.sendPhoneCode(FamilyAccountVerifyCodeActivity.this, request);

        AppHelper.logEvent("verifyPhone.action.reSendCodeAttempted", null);
    }

    // clears the error state while the code is edited
    public final class InputTextWatcher extends AfterTextChangedWatcher {

        /**
         * Any edit clears the error state and hides the tooltip, so the focus handler stops
         * showing the tooltip again.
         */
        @Override
        public final void afterTextChanged(Editable editable) {
            codeInput.setErrorState(false);
            tooltipLayout.hide();
        }
    }

    @Override
    public final Dialog createDialog(int id) {
        // Unknown ids return null.
        switch (id) {
            case 4403:
                return HoloDialog.showSimpleDialog(FamilyAccountVerifyCodeActivity.this, verifyCodeErrorMessage);
            case 4401:
                return HoloDialog.showOkButtonDialog(this, getString(R.string.family_account_code_resend_pop), null);
            case 4402:
                return HoloDialog.showSimpleDialog(FamilyAccountVerifyCodeActivity.this, sendCodeErrorMessage);
            default:
                return null;
        }
    }

    @Override
    public final void onBackPressed() {
        // Logs the cancel event before the default back handling closes the screen.
        AppHelper.logEvent("verifyPhone.action.cancelled", null);
        super.onBackPressed();
    }
}
