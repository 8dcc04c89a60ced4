/*
 * Runs the SMS code check for the ACH pull flow. On open it asks the gateway to send a code,
 * collects the typed code through MFAInputLayout, and asks the gateway to verify it. Requests go
 * through GatewayAPIManager, which the activity joins in onCreate and leaves in onDestroy, and
 * results come back to onServiceResult keyed by 186/187 for sending and 188/189 for verifying. The
 * trackingId from the latest successful send is shared between these steps: it is verified with
 * the code and, on success, returned to the caller as the "verification_id" extra.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.AccountSendMFACodeResponse;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.MFAInputLayout;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.account.AccountSendMFACodePacket;
import com.aldania.core.network.gateway.account.AccountVerifyMFACodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class ACHPullMFAActivity extends BaseActivity {
    public MFAInputLayout inputLayout;
    public ScrollView phoneScrollView;
    public TextView smsCodeText;
    public LinearLayout smsCodeLayout;
    /**
     * Set by sendMfaCode before every send request; read only when a send succeeds, to decide
     * whether to confirm a resend with a dialog.
     */
    public Boolean resendRequested;
    /**
     * Empty until a send succeeds; each successful send replaces it, so the latest tracking id is
     * the one verified and returned.
     */
    public String trackingId = "";
    public static final int DEFAULT_STATE = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ach_pull_mfa);

        titleBar.setTitle(R.string.ach_pull_mfa_title);
        inputLayout = findViewById(R.id.input_filed_ach_pull_mfa);
        // Fires once the code is fully entered, and again when the input is cleared so the
        // keyboard can come back.
        inputLayout.setInputFinishListener(new MFAInputLayout.OnInputFinishListener() {
            @Override
            public void onInputFinished(final String code) {
                // hide soft input kit
                View view = getWindow().peekDecorView();
                // peekDecorView returns null while the window has no decor view, so the keyboard
                // is only hidden when there is a window token.
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Verification runs 500 ms after input finishes; code is final so the Runnable can
                // capture it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Verify Code here
                        showProgressDialog(R.string.dialog_processing_msg);
                        DataManager manager = GatewayAPIManager.getInstance();
                        // 188 and 189 are the result codes used for verify success and failure,
                        // handled in onServiceResult.
                        manager.sendRequest(ACHPullMFAActivity.this, new AccountVerifyMFACodePacket(trackingId, code), 188, 189);
                    }
                }, 500L);
            }

            @Override
            public void onInputCleared(EditText lastInput) {
                // pop up soft input kit
                if (null != getWindow().peekDecorView()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Shows the keyboard on the last field so the user can type a new code.
                    imm.showSoftInput(lastInput, 0);
                }
            }
        });
        TextView phoneNumberText = findViewById(R.id.text_ach_pull_mfa_phone_number);
        String phoneNumber = LptUtil.stripFormatting(CoreServices.getUserDataManager().cellPhone);
        // Shows only the last three digits of the stripped number, e.g. "5551234567" gives "567";
        // numbers of three or fewer digits leave the text as laid out.
        if (!LptUtil.isNullOrEmpty(phoneNumber) && phoneNumber.length() > 3) {
            phoneNumberText.setText(getString(R.string.ach_pull_mfa_send_code, phoneNumber.substring(phoneNumber.length() - 3)));
        }


        findViewById(R.id.text_ach_pull_mfa_resend_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMfaCode(true);
            }
        });

        phoneScrollView = findViewById(R.id.scroll_ach_pull_mfa_phone);
        // Runs after every layout pass, keeping the scroll view pinned to its bottom, for example
        // when the keyboard resizes the window.
        phoneScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                phoneScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        smsCodeText = findViewById(R.id.text_ach_pull_mfa_sms_code);
        smsCodeLayout = findViewById(R.id.linear_ach_pull_mfa_sms_code);
        // Tapping the suggested code hides the suggestion and copies its text into the input
        // fields.
        smsCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsCodeLayout.setVisibility(View.GONE);
                inputLayout.setInputContent(smsCodeText.getText().toString());
            }
        });

        // Must come before the first send so its result reaches onServiceResult.
        GatewayAPIManager.getInstance().addListener(this);

        // The first send is not a resend, so success shows no confirmation dialog.
        sendMfaCode(false);

        AppHelper.logEvent("achPull.state.MFAShown", null);
    }

    /**
     * Shows a progress dialog that onServiceResult hides; the send reports 186 on success and 187
     * on failure.
     */
    public final void sendMfaCode(boolean isResend) {
        resendRequested = isResend;
        showProgressDialog(R.string.dialog_sending_msg);
        DataManager manager = GatewayAPIManager.getInstance();
        manager.sendRequest(this, new AccountSendMFACodePacket(5), 186, 187);
    }

    @Override
    public final void onServiceResult(final int caseId, final int responseCode, final Object response) {
        // Results may arrive off the main thread; runOnUiThread runs the UI work on it, at once if
        // already there.
        super.onServiceResult(caseId, responseCode, response);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is hidden for every result, including codes the switch does
                // not handle.
                hideProgressDialog();
                switch (responseCode) {
                    // send code succeeded
                    case 186: {
                        AccountSendMFACodeResponse res = (AccountSendMFACodeResponse) response;
                        trackingId = res.trackingid;

                        if (resendRequested) {
                            HoloDialog.showOkButtonDialog(ACHPullMFAActivity.this, getString(R.string.mfa_resend_phone_success), null);
                        }
                        break;
                    }
                    // send code failed
                    case 187: {
                        GdcGatewayResponse res = (GdcGatewayResponse) response;
                        // Error codes are checked in order and the first match picks the message;
                        // with no match the generic error is shown.
                        HoloDialog.showSimpleDialog(ACHPullMFAActivity.this, GdcResponse.findErrorCode(res, 41000)
                                ? getString(R.string.mfa_send_exceeds_limits)
                                : GdcResponse.findErrorCode(res, 41001)
                                ? getString(R.string.mfa_send_exceeds_velocity)
                                : getString(R.string.generic_optional_error));
                        break;
                    }
                    // verify code succeeded
                    case 188: {
                        // Hands the tracking id back to the calling activity and closes this
                        // screen.
                        Intent intent = new Intent();
                        intent.putExtra("verification_id", trackingId);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    }
                    // verify code failed
                    case 189: {
                        GdcGatewayResponse res = (GdcGatewayResponse) response;
                        // The dialog cannot be dismissed without its button, which clears the
                        // input so a new code can be entered.
                        HoloDialog.createNonCancelableDialog(ACHPullMFAActivity.this,
                                GdcResponse.findErrorCode(res, 41503)
                                        ? getString(R.string.mfa_receive_code_expire)
                                        : GdcResponse.findErrorCode(res, 41013)
                                        ? getString(R.string.mfa_receive_code_invalid)
                                        : GdcResponse.findErrorCode(res, 41506)
                                        ? getString(R.string.mfa_receive_code_not_match)
                                        : GdcResponse.findErrorCode(res, 41505)
                                        ? getString(R.string.mfa_receive_exceed_max_attempt)
                                        : getString(R.string.generic_optional_error),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        inputLayout.clearInput();
                                    }
                                });
                        break;
                    }
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Leaves the gateway's listeners before teardown so results no longer reach this activity.
        GatewayAPIManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
