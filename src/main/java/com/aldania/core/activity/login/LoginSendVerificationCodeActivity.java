/*
 * Lets the user choose email or phone for a login verification code, using the values passed as
 * intent extras. It sends the request through the gateway manager and, on success, opens the
 * code-entry screen with the chosen channel and contact. The activity registers with the gateway
 * manager in onCreate and removes itself in onDestroy. Results arrive as method 201 with status
 * 102 or 103. Most failures show a dialog whose OK button closes this screen.
 */
package com.aldania.core.activity.login;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.auth.SendPhoneEmailVerificationCodePacket;
import com.aldania.core.util.LptUtil;

public class LoginSendVerificationCodeActivity extends BaseActivity {
    public final GatewayAPIManager gatewayManager = GatewayAPIManager.getInstance();

    /**
     * Set by onSendCode to "Email", "Phone" or null, and read later by startValidateActivity to
     * pick the contact extra.
     */
    public String verificationType;
    public String email;
    public String phone;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_send_verification_code);

        email = getIntent().getStringExtra("intent_extra_login_email");
        phone = getIntent().getStringExtra("intent_extra_login_mobile_number");

        titleBar.setTitleResourceWithDone(R.string.login_send_verification_code_title, false, false);

        RadioButton radioMaskedEmail = (RadioButton) findViewById(R.id.radio_masked_email);
        RadioButton radioMaskedPhone = (RadioButton) findViewById(R.id.radio_masked_phone);

        // Each option is shown only when its extra is present. Phone is checked after email, so in
        // the radio group phone ends up selected when both are present.
        if (LptUtil.isNullOrEmpty(email)) {
            radioMaskedEmail.setVisibility(View.GONE);
        } else {
            radioMaskedEmail.setText(email);
            radioMaskedEmail.setVisibility(View.VISIBLE);
            radioMaskedEmail.setChecked(true);
        }

        if (LptUtil.isNullOrEmpty(phone)) {
            radioMaskedPhone.setVisibility(View.GONE);
        } else {
            radioMaskedPhone.setText(phone);
            radioMaskedPhone.setVisibility(View.VISIBLE);
            radioMaskedPhone.setChecked(true);
        }

        // Registered after the views are set up and unregistered in onDestroy before the
        // superclass teardown.
        gatewayManager.addListener(this);
        AppHelper.logEvent("login.state.2FAPresentSucceeded", null);
    }

    @Override
    public final void onDestroy() {
        gatewayManager.removeListener(this);
        super.onDestroy();
    }

    /**
     * Maps the checked radio id to a channel name. With nothing checked, verificationType becomes
     * null and the request is still sent.
     */
    public void onSendCode(View view) {
        int id = ((RadioGroup) findViewById(R.id.radio_group_contact_type)).getCheckedRadioButtonId();
        switch (id) {
            case R.id.radio_masked_email:
                verificationType = "Email";
                AppHelper.logEvent("login.action.2FASendEmailCodeClicked", null);
                break;
            case R.id.radio_masked_phone:
                verificationType = "Phone";
                AppHelper.logEvent("login.action.2FASendPhoneCodeClicked", null);
                break;
            default:
                verificationType = null;
                break;
        }

        showProgressDialog(R.string.dialog_sending_msg);
        // 102 and 103 are the success and failure event codes
        gatewayManager.sendRequest(this, new SendPhoneEmailVerificationCodePacket(verificationType, ""), 102, 103);
    }

    @Override
    public final void onServiceResult(final int method, final int status, final Object data) {
        super.onServiceResult(method, status, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is hidden for any status of method 201 before the status is
                // examined.
                if (method == 201) {
                    hideProgressDialog();

                    switch (status) {
                    case 102:
                        startValidateActivity();
                        break;
                    case 103:
                        GdcGatewayResponse response = (GdcGatewayResponse) data;
                        // Error 10009 shows dialog 2011. Error 10010 moves on to code entry just
                        // as success does. Any other error shows dialog 2012.
                        if (GdcResponse.findErrorCode(response, 10009)) {
                            showDialogById(2011);
                        } else if (GdcResponse.findErrorCode(response, 10010)) {
                            startValidateActivity();
                        } else {
                            showDialogById(2012);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public final Dialog createDialog(final int id) {
        // The dialog is built before the id is known; unknown ids return null without using it.
        HoloDialog dialog = new HoloDialog(this);
        switch (id) {
            case 2012:
                dialog.setMessageRes(R.string.login_2fa_send_code_error);
                break;
            case 2011:
                dialog.setMessageRes(R.string.login_2fa_exceeded_resend);
                break;
            default:
                return null;
        }
        // Non-cancelable, so the only exit is OK, which dismisses the dialog and finishes the
        // activity.
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        return dialog;
    }

    @Override
    public final void onBackPressed() {
        launchActivity(LoginUserActivity.class);
        finish();
    }

    public void startValidateActivity() {
        Intent intent = new Intent(this, LoginValidateVerificationCodeActivity.class);
        // Forwards the quick balance flag unchanged, defaulting to false, so the code-entry screen
        // can pass it on.
        intent.putExtra("enable_quick_balance", getIntent().getBooleanExtra("enable_quick_balance", false));
        switch (verificationType) {
            case "Email":
                intent.putExtra("intent_extra_login_verify_contact", email);
                break;
            case "Phone":
                intent.putExtra("intent_extra_login_verify_contact", phone);
                break;
        }

        intent.putExtra("intent_extra_login_verify_type", verificationType);
        // FLAG_ACTIVITY_CLEAR_TOP means that if a code-entry screen is already in the task, the
        // activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
