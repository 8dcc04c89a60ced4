/*
 * Lets a registering user type a six-digit verification code, enables the verify button only for a
 * well-formed code, and sends the code through the gateway manager. A text watcher keeps
 * enteredCode and codeValid current; validateCode, the focus listener and the verify click read
 * those fields to raise or show the tooltip error. The gateway answer arrives in onServiceResult,
 * which either continues registration or maps server error codes to dialog ids that createDialog
 * builds. The activity joins the gateway manager's listeners in onCreate and leaves them in
 * onDestroy, so results reach it only while it exists.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.VerifyMFACodePacket;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;

import java.util.HashMap;

public class VerifyMFACodeActivity extends RegistrationSubmitBaseActivity {

    /**
     * Last text read from the input by the watcher; onVerifyCodeClick sends this value.
     */
    public String enteredCode;
    /**
     * True only when enteredCode is exactly six digits; set by the watcher and read by
     * validateCode and the button state.
     */
    public boolean codeValid;
    public GatewayAPIManager gatewayManager;
    public Button verifyButton;
    public ToolTipLayout tooltipLayout;
    public GoBankTextInput codeInput;

    public static final int DEFAULT_INT = 0;
    public ToolTipLayoutHelper tooltipHelper;

    @SuppressWarnings("all")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_verify_mfa_code, 4);
        gatewayManager = GatewayAPIManager.getInstance();
        // Registers for gateway results so onServiceResult is called; paired with removeListener
        // in onDestroy.
        gatewayManager.addListener(this);
        tooltipLayout = findViewById(R.id.registration_tooltip_layout);
        tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);

        verifyButton = findViewById(R.id.btn_verify_code);
        codeInput = findViewById(R.id.edt_enter_code);
        // Caps input at six characters and keeps only digits, matching the six-digit check in the
        // watcher.
        codeInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6),
                new CharFilterUtil.DigitFilter()
        });

        codeInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setInfoIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the non-cancelable info dialog built under case 3502 in createDialog.
                showDialogById(3502);
            }
        });
        codeInput.addTextWatcher(new AfterTextChangedWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error state and hides the tooltip, so a stale error never
                // stays on screen while the user types.
                codeInput.setErrorState(false);
                tooltipLayout.hide();
                enteredCode = codeInput.getText().toString();
                // Example: "12345" gives false and disables the button; "123456" gives true, hides
                // the keyboard and enables it.
                codeValid = (!LptUtil.isNullOrEmpty(enteredCode) && enteredCode.length() == 6 && TextUtils.isDigitsOnly(enteredCode));
                if (codeValid) {
                    UiActions.hideKeyboard(VerifyMFACodeActivity.this, codeInput);
                }
                if (codeValid) {
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setEnabled(false);
                }
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On gaining focus the tooltip reappears if an error is already set; on losing
                // focus validateCode runs (only then, because of the short-circuit) and marks an
                // incomplete code as an error.
                if ((hasFocus && codeInput.getErrorState()) || (!hasFocus && !validateCode())) {
                    tooltipLayout.showError(codeInput, tooltipHelper.errorResources.get(codeInput));
                }
            }
        });
        codeInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard's Done key takes the same path as tapping the verify button,
                    // including the validation.
                    onVerifyCodeClick(verifyButton);
                }
                // Returning false leaves the default editor-action handling in place.
                return false;
            }
        });

        // Unless the watcher has already run, codeValid is still false here, so the button starts
        // disabled.
        if (codeValid) {
            verifyButton.setEnabled(true);
        } else {
            verifyButton.setEnabled(false);
        }
        AppHelper.logEventWithDeviceId("regV2.state.verifyPhoneCodeShown", null);
    }

    @Override
    public final void onServiceResult(final int gatewayReqCode, final int responseCode, final Object responseObj) {
        super.onServiceResult(gatewayReqCode, responseCode, responseObj);

        // The handler touches dialogs and views, so it is moved onto the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                hideProgressDialog();
                if (gatewayReqCode == 201) {
                    // 122: code verified, 123: verification failed
                    switch (responseCode) {
                        case 122:
                            RegistrationV2Manager.getInstance().postLoginPending = true;
                            // Sets postLoginPending on the registration manager before submitting,
                            // so that flag is in place when submission runs.
                            submitRegistration(true);
                            break;
                        case 123:
                            GdcGatewayResponse errorResp = (GdcGatewayResponse) responseObj;
                            // Checks run in order, so a response carrying both 41506 and 41505
                            // shows dialog 3602; only when none of the four codes is present does
                            // the generic dialog 1904 appear.
                            if (GdcResponse.findErrorCode(errorResp, 41503)) {
                                showDialogById(3601);
                            } else if (GdcResponse.findErrorCode(errorResp, 41506)) {
                                showDialogById(3602);
                            } else if (GdcResponse.findErrorCode(errorResp, 41505)) {
                                showDialogById(3604);
                            } else if (GdcResponse.findErrorCode(errorResp, 41502)) {
                                showDialogById(3603);
                            } else {
                                showDialogById(1904);
                            }
                            HashMap<String, String> data = new HashMap<>();
                            // Every failure is logged with the full error-code string, whichever
                            // dialog was shown.
                            data.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(errorResp));
                            AppHelper.logEventWithDeviceId("regV2.state.verifyPhoneCodeFailed", data);
                    }
                }
            }
        });
    }

    @Override
    public final boolean isSessionRequired() {
        return false;
    }

    @SuppressWarnings("unused")
    public void onVerifyCodeClick(View view) {
        if (validateCode()) {
            showProgressDialog(R.string.dialog_validating_msg);
            AppHelper.logEventWithDeviceId("regV2.action.verifyPhoneCodeTried", null);
            // The request is built and sent while holding the manager's lock; 122 and 123 are the
            // response codes onServiceResult switches on.
            synchronized (gatewayManager) {
                VerifyMFACodePacket.Request request = new VerifyMFACodePacket.Request(enteredCode);
                gatewayManager.sendPacket(this, new VerifyMFACodePacket(request), 122, 123);
            }
        } else {
            // An invalid code gets the tooltip that validateCode has just stored for the input,
            // instead of a request.
            tooltipLayout.showError(codeInput, tooltipHelper.errorResources.get(codeInput));
        }
    }

    @SuppressWarnings("unused")
    public void onResendCodeClick(View view) {
        launchActivity(SendMFACodeActivity.class);
        // Finishing here removes this screen from the back stack, so the resend screen does not
        // return to it.
        finish();
    }

    /**
     * Besides reporting validity, stores the invalid-code message for the input and sets its error
     * state; the focus listener and the click path depend on that side effect to show the tooltip.
     */
    public final boolean validateCode() {
        if (!codeValid) {
            tooltipHelper.errorResources.put(codeInput, R.string.registration_error_mfa_code_invalid);
            codeInput.setErrorState(true);
            return false;
        }
        return true;
    }

    @SuppressWarnings("all")
    @Override
    public final Dialog createDialog(int dialogId) {
        switch (dialogId) {
            case 3502:
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_mobile);
                dialog.setMessageRes(R.string.registration_verify_phone_code_sent1);
                dialog.setMessageBold(true);
                dialog.setSecondaryMessageRes(R.string.registration_verify_phone_code_sent2);
                // Non-cancelable, so only the OK button closes it.
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                return dialog;
            case 3601:
                return HoloDialog.showMessageResDialog(this, R.string.registration_error_mfa_code_expired);
            case 3602:
                return HoloDialog.showMessageResDialog(this, R.string.registration_error_mfa_code_not_match);
            case 3604:
                // Non-cancelable dialog whose button calls submitRegistration(true), the same call
                // the successful-verify path makes.
                Dialog limitDialog = HoloDialog.createNonCancelableDialog(this, getString(R.string.registration_error_mfa_code_exceeds_verify_limit),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitRegistration(true);
                            }
                        });
                limitDialog.setCancelable(false);
                return limitDialog;
            case 3603:
                return HoloDialog.showMessageResDialog(this, R.string.registration_error_mfa_code_wrong_format);
            default:
                // Covers 1904 and any other id with the generic error message.
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        gatewayManager.removeListener(this);
    }
}
