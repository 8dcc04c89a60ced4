/*
 * Screen in the registration flow that either sends a verification code to the stored cellphone or
 * lets the user skip phone verification. It registers itself as a gateway listener in onCreate and
 * removes itself in onDestroy. Gateway replies arrive in onServiceResult, which moves to the UI
 * thread, hides the progress dialog and maps each outcome to a dialog built in createDialog. A
 * sent code leads to VerifyMFACodeActivity, while skip replies and the "continue" button both end
 * in the inherited submitRegistration(true). The isChallenger flag picks flow-specific dialog text
 * and tracking labels.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.aldania.core.data.gateway.SkipMFACodeVerificationRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.FlowTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.SendMFACodePacket;
import com.aldania.core.network.gateway.registration.SkipMFACodeVerificationPacket;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class SendMFACodeActivity extends RegistrationSubmitBaseActivity {
    public GatewayAPIManager gatewayManager;
    /**
     * Read once in onCreate, so later changes to the manager's cellphone are not seen by this
     * screen.
     */
    public String phoneNumber;
    public RegistrationV2Manager registrationManager;
    /**
     * Set once from the sign-up flow type; any flow type other than Challenger is treated as
     * champion in text and tracking.
     */
    public boolean isChallenger;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentLayout(R.layout.activity_send_mfa_code, 4);

        registrationManager = RegistrationV2Manager.getInstance();

        gatewayManager = GatewayAPIManager.getInstance();
        // Registration is what routes gateway results into onServiceResult; it is undone in
        // onDestroy so the singleton no longer calls back into a destroyed activity.
        gatewayManager.addListener(this);

        // signUpResponse is dereferenced here and in SkipPhoneVerification, so it must already be
        // set when this screen opens.
        isChallenger = registrationManager.signUpResponse.flowtype == FlowTypeEnum.Challenger;

        phoneNumber = registrationManager.cellphone;

        // tracking
        AppHelper.logEventWithDeviceId("regV2.state.sendPhoneCodeShown", null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        gatewayManager.removeListener(this);
    }

    /**
     * The progress dialog shown here stays up until onServiceResult hides it when the gateway
     * replies.
     */
    public void onSendCodeClick(View view) {
        // hide keyboard
        UiActions.hideKeyboard(this, view);

        // show loading
        showProgressDialog(R.string.dialog_sending_msg);

        // tracking
        AppHelper.logEventWithDeviceId("regV2.action.sendPhoneCodeTried", null);

        // sends packet to gateway api
        this.SendMFACode(phoneNumber);
    }


    /**
     * Returns to the registration form with the skip-verification extra set to false, and finishes
     * this screen because normal back navigation is disabled.
     */
    public void OnGoBackPressed(View view) {
        Intent intentGoTo = new Intent(this, RegistrationFormActivity.class);
        intentGoTo.putExtra("registration_skip_mobile_verification", false);
        startActivity(intentGoTo);
        finish();
    }

    /**
     * The tracking type mirrors isChallenger; the actual skip only happens after the user confirms
     * in dialog 3501.
     */
    public void OnNotProvidePhoneClick(View view) {

        // tracking
        HashMap<String, String> optional = new HashMap<>();
        if (isChallenger) {
            optional.put("context.prop.type", "challenger");
        } else {
            optional.put("context.prop.type", "champion");
        }
        AppHelper.logEventWithDeviceId("regV2.action.doNotProvidePhoneTap", optional);

        // show Confirm popup dialog
        this.showDialogById(3501);
    }

    @Override
    public final void onServiceResult(final int packetType, final int code, final Object result) {
        super.onServiceResult(packetType, code, result);
        SendMFACodeActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                // Progress is hidden for every result, including packet types and codes that have
                // no case below.
                hideProgressDialog();// hide loading
                // Only packet type 201 is handled; any other type just clears the progress dialog.
                switch (packetType) {
                    case 201:

                        switch (code) {
                            // 121 is the failure code passed to sendPacket in SendMFACode, and the
                            // result is read as a GdcResponse for both tracking and error
                            // matching.
                            case 121:
                                // tracking
                                HashMap<String, String> optional = new HashMap<>();
                                optional.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) result));
                                AppHelper.logEventWithDeviceId("regV2.state.sendPhoneCodeFailed", optional);
                                // error
                                SendMFACodePacket.Response response = (SendMFACodePacket.Response) result;
                                // Error codes are tested in this fixed order and the first match
                                // wins; for example, a response holding both 40018 and 41003 shows
                                // only dialog 3505. Code 41001 is handled like a success and shows
                                // the code-sent dialog, and 41000 opens dialog 3507, where the
                                // user can continue or go on to verify.
                                if (GdcResponse.findErrorCode(response, 40000)) {
                                    // generic error
                                    showDialogById(3504);
                                } else if (GdcResponse.findErrorCode(response, 40018)) {
                                    // invalid phone number
                                    showDialogById(3505);
                                } else if (GdcResponse.findErrorCode(response, 41003)) {
                                    // velocity limit exceeded
                                    showDialogById(3506);
                                } else if (GdcResponse.findErrorCode(response, 41000)) {
                                    // show Confirm popup dialog
                                    showDialogById(3507);
                                } else if (GdcResponse.findErrorCode(response, 41001)) {
                                    // show code sent popup dialog
                                    showDialogById(3502);
                                } else {
                                    // mfa generic error
                                    showDialogById(3503);
                                }
                                break;
                            // 120 is the success code passed to sendPacket in SendMFACode.
                            case 120:
                                showDialogById(3502);
                                break;

                            // 144 and 145 are the two codes passed with the skip packet in
                            // SkipPhoneVerification, and both lead to the same submission;
                            // submitRegistration then shows its own progress through the fragment.
                            case 144:
                            case 145:
                                submitRegistration(true);
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * The phone number is formatted by LptUtil before sending, and the reply comes back to
     * onServiceResult as code 120 or 121.
     */
    private void SendMFACode(String phone) {

        DataManager manager = GatewayAPIManager.getInstance();
        // Holds the manager singleton's lock while sending, the same way submitRegistration does.
        synchronized (manager) {
            SendMFACodePacket.Request request = new SendMFACodePacket.Request(LptUtil.formatPhoneNumber(phone));
            manager.sendPacket(this, new SendMFACodePacket(request), 120, 121);
        }

    }

    /**
     * Builds the dialog for each id used by showDialogById and returns null for any other id.
     * Dialogs 3502, 3501 and 3507 are not cancelable, so the user has to press one of their
     * buttons.
     */
    @Override
    public final Dialog createDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 3504:
                dialog = HoloDialog.showMessageResDialog(this, R.string.generic_optional_error);
                break;
            case 3503:
                dialog = HoloDialog.showMessageResDialog(this, R.string.registration_mfa_generic_error_message);
                break;
            case 3505:
                dialog = HoloDialog.showMessageResDialog(this, R.string.registration_mfa_invalid_phone_number);
                break;
            case 3506:
                dialog = HoloDialog.showMessageResDialog(this, R.string.registration_mfa_exceeds_velocity_limit);
                break;
            case 3502:
                // Kept in a final local so the click listener can dismiss it.
                final HoloDialog sentDialog = new HoloDialog(this);
                dialog = sentDialog;
                ((HoloDialog) dialog).setIconResource(R.drawable.ic_mobile);
                ((HoloDialog) dialog).setMessageRes(R.string.registration_verify_phone_code_sent1);
                ((HoloDialog) dialog).setMessageBold(true);
                ((HoloDialog) dialog).setSecondaryMessageRes(R.string.registration_verify_phone_code_sent2);
                ((HoloDialog) dialog).setCancelable(false);
                ((HoloDialog) dialog).setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sentDialog.dismiss();

                        // Moves on to code entry and closes this screen so it does not stay behind
                        // in the task.
                        launchActivity(VerifyMFACodeActivity.class);
                        finish();
                    }
                });
                break;
            case 3501:
                final HoloDialog confirmDialog = new HoloDialog(this);
                dialog = confirmDialog;
                ((HoloDialog) dialog).setIconResource(R.drawable.ic_confirm_alert);
                ((HoloDialog) dialog).setMessageRes(R.string.registration_not_verify_phone_message1);
                ((HoloDialog) dialog).setMessageBold(true);
                ((HoloDialog) dialog).setSecondaryMessageRes(isChallenger ? R.string.registration_not_verify_phone_message_challenger : R.string.registration_not_verify_phone_message_champion);
                ((HoloDialog) dialog).setCancelable(false);
                ((HoloDialog) dialog).setPositiveButton(isChallenger ? R.string.registration_not_verify_phone_sure_challenger : R.string.registration_not_verify_phone_sure_champion, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();

                        // tracking
                        AppHelper.logEventWithDeviceId("regV2.action.notVerifyPhoneTap", null);
                        // This progress dialog is hidden by onServiceResult when the skip reply
                        // (144 or 145) arrives.
                        showProgressDialog(R.string.dialog_submitting);
                        SkipPhoneVerification();


                    }
                });
                ((HoloDialog) dialog).setNegativeButton(R.string.registration_verify_phone_number, LptUtil.createDismissListener(((HoloDialog) dialog)));
                ((HoloDialog) dialog).setNegativeTextColor(ContextCompat.getColor(this, R.color.primary_color));
                break;
            case 3507:
                final HoloDialog limitDialog = new HoloDialog(this);
                dialog = limitDialog;
                ((HoloDialog) dialog).setIconResource(R.drawable.ic_confirm_alert);
                ((HoloDialog) dialog).setMessageRes(R.string.registration_not_verify_phone_message1);
                ((HoloDialog) dialog).setMessageBold(true);
                ((HoloDialog) dialog).setSecondaryMessageRes(isChallenger ? R.string.registration_error_mfa_code_exceeds_send_limit_challenger : R.string.registration_error_mfa_code_exceeds_send_limit_champion);
                ((HoloDialog) dialog).setCancelable(false);
                ((HoloDialog) dialog).setPositiveButton(R.string.registration_exceed_send_sms_limits_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        limitDialog.dismiss();

                        // tracking
                        AppHelper.logEventWithDeviceId("regV2.action.continueRegistrationTap", null);
                        // Continuing skips code entry and submits the registration directly
                        // through the inherited flow.
                        submitRegistration(true);
                    }
                });
                ((HoloDialog) dialog).setNegativeButton(R.string.registration_verify_phone_number, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the user to code entry and finishes this screen.
                        launchActivity(VerifyMFACodeActivity.class);
                        finish();
                    }
                });
                ((HoloDialog) dialog).setNegativeTextColor(ContextCompat.getColor(this, R.color.primary_color));
                break;
            default:
                dialog = null;
        }

        return dialog;
    }

    @Override
    public final boolean allowsBackNavigation() {
        // Back navigation is refused; the way back to the form is OnGoBackPressed.
        return false;
    }

    /**
     * Sends the device fingerprint and the sign-up registration token in a
     * SkipMFACodeVerificationPacket; either reply code, 144 or 145, makes onServiceResult submit
     * the registration.
     */
    private void SkipPhoneVerification() {

        String deviceFingerprint = LptUtil.getDeviceFingerprint(this);
        String regToken = registrationManager.signUpResponse.registrationtoken;

        SkipMFACodeVerificationRequest request = new SkipMFACodeVerificationRequest();
        request.devicefingerprint = deviceFingerprint;
        request.registrationtoken = regToken;
        DataManager manager = GatewayAPIManager.getInstance();
        manager.sendPacket(this, new SkipMFACodeVerificationPacket(request), 144, 145);
    }
}
