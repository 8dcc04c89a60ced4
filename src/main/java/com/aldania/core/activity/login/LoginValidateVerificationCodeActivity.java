/*
 * Collects the six-character verification code sent to the user's contact during login and submits
 * it through GatewayAPIManager. The answer comes back through onServiceResult. A failed check maps
 * the server error codes to one of four local dialog ids, which createDialog turns into messages.
 * A successful check starts a headless GetPostLoginDataFragment. Only when that fragment reports
 * success is user state updated and the user routed on. The activity listens to both managers
 * between onCreate and onDestroy.
 */
package com.aldania.core.activity.login;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptSwitch;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.fragment.GetPostLoginDataFragment;
import com.aldania.core.managers.ActivityRoutingManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;
import java.util.Objects;

public class LoginValidateVerificationCodeActivity extends BaseActivity {

    /**
     * Local dialog ids passed to showDialogById and resolved in createDialog; onServiceResult
     * chooses one from the error codes in a failed verification response.
     */
    private static final int ERROR_2FA_GENERIC_ERROR = 2012;
    private static final int ERROR_2FA_WRONG_CODE = 2013;
    private static final int ERROR_2FA_MAX_ATTEMPTS = 2014;
    private static final int ERROR_2FA_CODE_EXPIRED = 2015;

    public GoBankTextInput codeInput;
    public ToolTipLayout tooltipLayout;
    /**
     * Read from the intent in onCreate and sent unchanged with the code in onSubmitCode.
     */
    public String verifyType;
    /**
     * Disabled in onServiceResult when the response carries error 10032, the case that shows the
     * ERROR_2FA_CODE_EXPIRED dialog.
     */
    public LptButton sendCodeButton;
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();
    public final GatewayAPIManager gatewayApiManager = GatewayAPIManager.getInstance();
    /**
     * Holds the remember-device flag that the switch edits and that onSubmitCode sends with the
     * code.
     */
    public final UserState userState = CoreServices.getUserState();

    /**
     * Clears the field's error and tooltip on every edit, and once six characters are present
     * hides the soft keyboard; the length filter set in onCreate keeps the text from going past
     * six.
     */
    public final class InputTextWatcher extends AfterTextChangedWatcher {
        @Override
        public final void afterTextChanged(Editable s) {
            codeInput.setErrorState(false);
            tooltipLayout.hide();
            if(!LptUtil.isNullOrEmpty(s) && s.length() == 6){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(codeInput.getWindowToken(),0);
            }
        }
    }

    /**
     * Submits only when the trimmed text is exactly six characters; e.g. "12345" is marked and
     * shown the tooltip error without any network call. The progress dialog stays up until
     * onServiceResult or the post-login fragment hides it.
     */
    public void onSubmitCode(View v){
        String code = codeInput.getText().toString();
        if(code.trim().length() == 6) {
            showProgressDialog(R.string.dialog_validating_msg);
            AppHelper.logEvent("login.action.2FACodeVerifyAttempted", null);
            // The result arrives later as event type 201 in onServiceResult; the remember-device
            // value sent is whatever the switch last set.
            gatewayApiManager.verifyPhoneEmailCode(this, verifyType, code, "", userState.getRememberDevice());
        } else{
            codeInput.setErrorState(true);
            tooltipLayout.showError(codeInput, R.string.login_validate_code_error);
        }
    }

    /**
     * Finishing returns to the activity that launched this one; nothing is sent from here.
     */
    public void onResendCode(View v){
        finish();
    }

    /**
     * Builds a non-cancelable dialog whose OK only dismisses it; any id not listed returns null.
     */
    @Override
    public final Dialog createDialog(int id) {
        final HoloDialog dialog = new HoloDialog(this);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        int msgId;
        switch (id) {
            case ERROR_2FA_GENERIC_ERROR:
                msgId = R.string.generic_optional_error;
                break;
            case ERROR_2FA_WRONG_CODE:
                msgId = R.string.login_2fa_code_not_match;
                break;
            case ERROR_2FA_MAX_ATTEMPTS:
                // Too many attempts: go back to the login screen
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        launchActivity(LoginUserActivity.class);
                        finish();
                    }
                });
                msgId = R.string.login_2fa_code_max_attempts;
                break;
            case ERROR_2FA_CODE_EXPIRED:
                msgId = R.string.login_2fa_code_expired_need_resend;
                break;
            default:
                return null;
        }
        dialog.setMessageRes(msgId);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_validate_verification_code);
        sendCodeButton = findViewById(R.id.btn_send_code);

        String verifyDestination = getIntent().getStringExtra("intent_extra_login_verify_contact");
        verifyType = getIntent().getStringExtra("intent_extra_login_verify_type");

        titleBar.setTitleResourceWithDone(R.string.login_validate_code_title, false, false);

        TextView infoTextView = findViewById(R.id.txt_verify_code_info);
        infoTextView.setText(getString(R.string.login_validate_code_info, verifyDestination));
        tooltipLayout = findViewById(R.id.tooltip_layout);
        codeInput = findViewById(R.id.edit_enter_code);
        // The filters cap input at six characters, so the six-character checks in the watcher and
        // onSubmitCode are reached by filling the field.
        codeInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6),
                new CharFilterUtil.DigitFilter()
        });
        codeInput.setRawInputType(InputType.TYPE_CLASS_NUMBER); // no separators
        codeInput.addTextWatcher(new InputTextWatcher());
        // Regaining focus re-shows the error tooltip while the field is still in error; losing
        // focus hides it.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    if(codeInput.getErrorState()) {
                        tooltipLayout.showError(codeInput, R.string.login_validate_code_error);
                    }
                } else {
                    tooltipLayout.hide();
                }
            }
        });
        codeInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event or ACTION_DOWN submits; any other key action is consumed without
                // submitting, so one key press submits once.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                onSubmitCode(v);
                return true;
            }
        });

        RelativeLayout switchHolder = findViewById(R.id.rl_remember_me_switch);
        // When the device is already remembered the switch is hidden and the stored flag is left
        // as it is.
        if(userState.getRememberDevice()){
            switchHolder.setVisibility(View.GONE);
        } else {
            switchHolder.setVisibility(View.VISIBLE);
            LptSwitch rememberMeSwitch = findViewById(R.id.remember_me_switch);
            // Turning the switch on stores the current username as the remembered user ID; turning
            // it off clears the ID to an empty string.
            rememberMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    userState.setRememberDevice(isChecked);
                    if(isChecked){
                        userState.setUserID(userDataManager.username);
                    } else {
                        userState.setUserID("");
                    }
                }
            });
            // Called after the listener is attached, so a change to checked here goes through the
            // listener and updates userState like a tap would.
            rememberMeSwitch.setChecked(true);
        }

        gatewayApiManager.addListener(this);
        userDataManager.addListener(this);
    }

    @Override
    public final void onDestroy() {
        gatewayApiManager.removeListener(this);
        userDataManager.removeListener(this);
        super.onDestroy();
    }

    /**
     * Posts the handling to the UI thread because it touches views and dialogs. Only event type
     * 201 is acted on here; other types and codes do nothing after the base class has seen them.
     */
    @Override
    public final void onServiceResult(final int eventType, final int eventCode, final Object data) {
        super.onServiceResult(eventType, eventCode, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch(eventType) {
                    case 201: {
                        switch (eventCode) {

                            // The progress dialog is left up here; the fragment callbacks in
                            // getPostLoginData hide it.
                            case 104: {
                                AppHelper.logEvent("login.state.2FACodeVerifySucceeded", null);
                                getPostLoginData();
                                break;
                            }
                            case 105: {
                                HashMap<String, String> extras = new HashMap<>();
                                extras.put("context.prop.server_errorcode",
                                        GdcResponse.getErrorCodesString((GdcResponse)data));
                                AppHelper.logEvent("login.state.2FACodeVerifyFailed", extras);
                                hideProgressDialog();
                                GdcGatewayResponse gdcgResponse = (GdcGatewayResponse) data;
                                // The first match in the order 10033, 10034, 10032 picks the
                                // dialog, so a response carrying both 10033 and 10034 shows the
                                // wrong-code dialog; no match gives the generic one.
                                if(GdcResponse.findErrorCode(gdcgResponse, 10033)) {
                                    showDialogById(ERROR_2FA_WRONG_CODE);
                                } else if (GdcResponse.findErrorCode(gdcgResponse, 10034)) {
                                    showDialogById(ERROR_2FA_MAX_ATTEMPTS);
                                } else if (GdcResponse.findErrorCode(gdcgResponse, 10032)) {
                                    showDialogById(ERROR_2FA_CODE_EXPIRED);
                                    sendCodeButton.setEnabled(false);
                                } else {
                                    showDialogById(ERROR_2FA_GENERIC_ERROR);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Adds a headless fragment that runs the post-login calls and reports through finishCallback.
     * commitAllowingStateLoss lets the commit proceed even if the activity state was already
     * saved.
     */
    private void getPostLoginData() {
        // Post login calls.
        FragmentTransaction fmTransaction = getSupportFragmentManager().beginTransaction();
        GetPostLoginDataFragment postLoginFragment = new GetPostLoginDataFragment();
        postLoginFragment.errorResId = 110009;
        postLoginFragment.fallbackErrorResId = 121104;
        postLoginFragment.finishCallback = new GetPostLoginDataFragment.onFinishCallback() {
            @Override
            public void onSuccess() {
                AppHelper.logEvent("login.state.succeeded", null);
                hideProgressDialog();
                // Update quick balance status
                final boolean dualLogin = getIntent().getBooleanExtra("enable_quick_balance", false);
                // Quick balance is on only when the intent asked for it and the device is
                // remembered; e.g. enable_quick_balance true with remember-device off stores
                // false.
                userState.setQuickBalance(dualLogin && userState.getRememberDevice());
                userState.setHasEverLoggedIn(true);
                // Other login prep
                final UserDataManager userDataManager = CoreServices.getUserDataManager();
                String directedErrorSpamFlag = null;
                String lastError = userDataManager.lastError;

                // A lastError equal to the direct deposit enrollment exit URL string sets the "dd"
                // flag passed to routeAfterLogin; any other value leaves it null.
                if(!LptUtil.isNullOrEmpty(lastError)) {
                    String directDepositEnrollUrl = getString(R.string.registration_exit_url_direct_deposit_enrollment);
                    if(Objects.equals(lastError, directDepositEnrollUrl)) {
                        directedErrorSpamFlag = "dd";
                    }
                }

                // Cleared before routing so a later login does not pick up the same value.
                userDataManager.lastError = "";

                // Routing is last
                ActivityRoutingManager.routeAfterLogin(LoginValidateVerificationCodeActivity.this, directedErrorSpamFlag);
            }

            @Override
            public void onFailure(int errorId) {
                hideProgressDialog();
            }
        };
        fmTransaction.add(postLoginFragment, "get_post_login_data_fragment");
        fmTransaction.commitAllowingStateLoss();
    }
}
