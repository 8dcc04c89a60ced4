/*
 * Runs a screen that sends a one-time code to the user's email or phone and then checks the code
 * the user types. onCreate reads the intent extras and shows either a masked email or a formatted
 * phone number. It then wires up the code input and requests the first code through
 * sendVerificationCode. The resend button calls that same method with isResend set to true. The
 * hasLogin flag picks between the MFA login packets and the phone/email verification calls.
 * Results come back through onServiceResult, which shows errors through onCreateDialog and on
 * success either completes the login or returns RESULT_OK for a phone change.
 */
package com.aldania.core.activity.login;

import app.analytics.AppHelper;

import android.app.Dialog;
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

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.MFAInputLayout;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.auth.SendMFALoginCodePacket;
import com.aldania.core.network.gateway.auth.SendPhoneEmailVerificationCodePacket;
import com.aldania.core.network.gateway.auth.VerifyMFALoginCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

/**
 * For identity verification activity - verify phone/email code.
 */

public class LoginIdentifyVerifyCodeActivity extends BaseActivity
{
    public static final int ZERO_CODE = 0x00;
    public boolean hasLogin;
    public String verifyType = "";
    public String mobileNumber = "";
    public String email = "";
    /**
     * Number of data loads still outstanding after a verified phone change. It is set to 2 before
     * the profile and summary loads start. Each reply with code 0 or 48 lowers it, and the screen
     * finishes once it reaches zero or below.
     */
    public int pendingResponses;
    /**
     * Comes from the intent. When true, pressing back carries on with the login instead of just
     * closing the screen.
     */
    public boolean trustedDevice = false;
    /**
     * This starting value from the user state is replaced in onCreate by the
     * "enable_quick_balance" extra, which defaults to false.
     */
    public boolean enableQuickBalance = CoreServices.getUserState().getQuickBalance();
    public boolean updateSummary;
    public final GatewayAPIManager gatewayApiManager = GatewayAPIManager.getInstance();
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();
    public final UserState userState = CoreServices.getUserState();
    /**
     * Read once, when the activity is constructed, and passed to loginWithPostLoginData. The
     * non-login verify path reads userState again at verify time instead.
     */
    public final boolean rememberDevice = CoreServices.getUserState().getRememberDevice();
    public MFAInputLayout mfaInputLayout;
    /**
     * Boxed flag that every sendVerificationCode call sets before its request goes out.
     * onServiceResult unboxes it when a send succeeds, to decide whether to confirm a resend.
     */
    public Boolean isResend;
    public ScrollView scrollView;
    public TextView smsCodeText;
    public LinearLayout smsCodeLayout;
    /**
     * Builds the alert for the dialog ids that onServiceResult passes to showDialogById. Each
     * known id maps to one message string, and any other id returns null, so no dialog is shown.
     * For example, a failed send whose response holds error 10009 arrives here as 2011 and shows
     * mfa_send_exceeds_limits. The OK button clears the code input before dismissing, so the user
     * starts a fresh entry.
     */
    @Override
    public final Dialog onCreateDialog(int iMessage)
    {
        final HoloDialog dialog = new HoloDialog(this);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        /***
                         * clear input
                         */
                        mfaInputLayout.clearInput();
                        dialog.dismiss();
                    }
                });
        // This -1 is never used, because every unmatched id returns before the resource is
        // applied.
        int resourceId = -1;
        switch (iMessage)
        {
            case 2011:
                resourceId = R.string.mfa_send_exceeds_limits;
                break;
            case 2012:
                resourceId = R.string.generic_optional_error;
                break;
            case 2013:
                resourceId = R.string.mfa_receive_code_invalid;
                break;
            case 2014:
                resourceId = R.string.mfa_receive_exceed_max_attempt;
                break;
            case 2015:
                resourceId = R.string.mfa_receive_code_expire;
                break;
            case 2017:
                resourceId = R.string.mfa_send_exceeds_velocity;
                break;
            case 3602:
                resourceId = R.string.mfa_receive_code_not_match;
                break;
            default:
                return null;
        }
        dialog.setAlertIcon();
        dialog.setMessageRes(resourceId);
        return dialog;
    }
    /**
     * Requests a new code and records in isResend whether the user asked for it. The logged-in
     * flow sends an MFA login code tied to the consumer profile key. Otherwise a phone or email
     * verification code is sent. Any verifyType other than exactly "Email" is treated as phone, so
     * the mobile number is used.
     */
    public final void sendVerificationCode(boolean b)
    {
        this.isResend = b;
        showProgressDialog(R.string.dialog_sending_msg);
        if (hasLogin)
        {
            String reference = "Email".equals(verifyType) ? email : mobileNumber;
            // The result handler treats 202 as a successful send and 203 as a failed one.
            gatewayApiManager.sendPacket(this, new SendMFALoginCodePacket(reference, this.userDataManager.consumerProfileKey,1), 202, 203);
        }
        else
        {
            String phoneOrEmail = "Email".equals(verifyType) ? "Email" : "Phone";
            String phoneOrEmailReference = "Email".equals(verifyType) ? email : mobileNumber;
            // The result codes 102 and 103 are handled in the same branches as 202 and 203.
            gatewayApiManager.sendPacket(this, new SendPhoneEmailVerificationCodePacket(phoneOrEmail, phoneOrEmailReference), 102, 103);
        }
    }
    /**
     * Results can arrive from both registered managers, so all handling is posted to the UI thread
     * before any views or dialogs are touched. what 201 carries the outcomes of code sends and
     * code checks. what 10 carries blocking issues and the replies to the data reloads.
     */
    @Override
    public final void onServiceResult(final int what, final int code, final Object payload)
    {
        super.onServiceResult(what, code, payload);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (what == 201)
                {
                    hideProgressDialog();
                    switch (code)
                    {
                        case 102:
                        case 202:
                            AppHelper.logEvent("loginV2.state.sendCodeSucceeded", null);
                            // Only a resend shows a confirmation. The automatic send made from
                            // onCreate succeeds without any dialog.
                            if (isResend && "Email".equals(verifyType))
                            {
                                HoloDialog.showOkButtonDialog(LoginIdentifyVerifyCodeActivity.this, getString(R.string.mfa_resend_email_success), null);
                            }
                            else if (isResend)
                            {
                                HoloDialog.showOkButtonDialog(LoginIdentifyVerifyCodeActivity.this, getString(R.string.mfa_resend_phone_success), null);
                            }
                            break;
                        case 104:
                        case 204:
                            AppHelper.logEvent("loginV2.state.verifyCodeSucceeded", null);
                            // A phone change either reloads profile data before returning, when
                            // updateSummary is set, or returns RESULT_OK at once. Every other
                            // verify type goes on to complete the login.
                            if ("changePhone".equals(verifyType))
                            {
                                if (updateSummary)
                                {
                                    showProgressDialog(R.string.dialog_validating_msg);
                                    // Set before either load starts, so the count matches the two
                                    // requests below. For example, the first reply takes it from 2
                                    // to 1 and keeps the spinner up, and the second takes it from
                                    // 1 to 0 and finishes the screen.
                                    pendingResponses = 2;
                                    userDataManager.expireRewardInfo();
                                    userDataManager.loadUserProfile(LoginIdentifyVerifyCodeActivity.this);
                                    userDataManager.loadPartialSummary(LoginIdentifyVerifyCodeActivity.this, userDataManager.getPrepaidAccountId());
                                }
                                else
                                {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                            else
                            {
                                // Completes the login using the quick-balance and remember-device
                                // choices held by this screen.
                                gatewayApiManager.loginWithPostLoginData(LoginIdentifyVerifyCodeActivity.this, enableQuickBalance, rememberDevice);
                            }
                            break;
                        case 103:
                        case 203:
                        {
                            // A failed send clears any partly typed code before the error dialog
                            // appears.
                            mfaInputLayout.clearInput();
                            GdcGatewayResponse response = (GdcGatewayResponse) payload;
                            // The first matching server error picks the dialog: 10009 shows the
                            // limit message, 10010 shows the velocity message, and anything else
                            // shows the generic error.
                            if (GdcResponse.findErrorCode(response, 10009))
                            {
                                showDialogById(2011);
                            }
                            else if (GdcResponse.findErrorCode(response, 10010))
                            {
                                showDialogById(2017);
                            }
                            else
                            {
                                showDialogById(2012);
                            }
                            HashMap<String, String> params = new HashMap<String, String>();
                            // Records the server error codes as an analytics property of the
                            // failure event.
                            params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) payload));
                            AppHelper.logEvent("loginV2.state.sendCodeFailed", params);
                            break;
                        }
                        case 105:
                        case 205:
                        {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) payload));
                            AppHelper.logEvent("loginV2.state.verifyCodeFailed", params);
                            // The checks run in order and the first match wins. For example, a
                            // response holding both 10033 and 10034 shows only dialog 2013, the
                            // invalid-code message.
                            GdcGatewayResponse response = (GdcGatewayResponse) payload;
                            if (GdcResponse.findErrorCode(response, 10033))
                            {
                                showDialogById(2013);
                            }
                            else if (GdcResponse.findErrorCode(response, 10034))
                            {
                                showDialogById(2014);
                            }
                            else if (GdcResponse.findErrorCode(response, 10032))
                            {
                                showDialogById(2015);
                            }
                            else if (GdcResponse.findErrorCode(response, 41506))
                            {
                                showDialogById(3602);
                            }
                            else
                            {
                                showDialogById(2012);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                else if (what == 10)
                {
                    switch (code)
                    {
                        case 1:
                        {
                            hideProgressDialog();
                            // Codes 1 and 49 each end the progress dialog and pass the response to
                            // the shared blocking-issue handler, each with its own number.
                            LptNetworkErrorMessage.handleBlockingIssue(LoginIdentifyVerifyCodeActivity.this, (GdcResponse) payload, 110006);
                            break;
                        }
                        case 49:
                        {
                            hideProgressDialog();
                            LptNetworkErrorMessage.handleBlockingIssue(LoginIdentifyVerifyCodeActivity.this, (GdcResponse) payload, 121103);
                            break;
                        }
                        case 0:
                        case 48:
                        {
                            // Any reply with code 0 or 48 lowers the counter, whatever the flow.
                            // Once the counter is zero or below, the screen returns RESULT_OK and
                            // closes.
                            synchronized (LoginIdentifyVerifyCodeActivity.this)
                            {
                                --pendingResponses;
                                if (pendingResponses <= 0)
                                {
                                    hideProgressDialog();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });
    }
    @Override
    public final void onBackPressed()
    {
        // On a trusted device, backing out still completes the login rather than abandoning it.
        if (trustedDevice)
        {
            gatewayApiManager.loginWithPostLoginData(this, enableQuickBalance, rememberDevice);
        }
        else
        {
            finish();
        }
    }
    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState)
    {
        // Listeners are registered before the first request is sent at the end of this method.
        // They are removed again in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_identify_verify_code);
        gatewayApiManager.addListener(this);
        userDataManager.addListener(this);
        AppHelper.logEvent("loginV2.state.mfaPageShown", null);
        verifyType = getIntent().getStringExtra("intent_extra_login_verify_type");
        // hasLogin defaults to true, so the MFA login packets are used when this extra is absent.
        hasLogin = getIntent().getBooleanExtra("intent_extra_login_has_login", true);
        trustedDevice = getIntent().getBooleanExtra("intent_extra_login_trusted_device", false);
        enableQuickBalance = getIntent().getBooleanExtra("enable_quick_balance", false);
        updateSummary = getIntent().getBooleanExtra("intent_extra_login_update_summary", false);
        if ("Email".equals(verifyType))
        {
            titleBar.setTitleWithDone(getString(R.string.login_identify_verify_email_title), false, false);
        }
        else
        {
            titleBar.setTitleWithDone(getString(R.string.login_identify_verify_phone_title), false, false);
        }
        // getStringExtra returns null when an extra is missing, which replaces the empty-string
        // defaults of these fields.
        mobileNumber = getIntent().getStringExtra("intent_extra_login_mobile_number");
        email = getIntent().getStringExtra("intent_extra_login_email");
        TextView tvVerifyType = findViewById(R.id.text_verify_type);
        if ("Email".equals(verifyType))
        {
            ((TextView) findViewById(R.id.mfa_title)).setText(R.string.login_identify_verify_code_email_title);
            String userEmail = email;
            // Masks the part of the email before the first "@" and keeps the rest. A one- or
            // two-character prefix such as "ab" becomes "ab*****". A three-character prefix "abc"
            // becomes "ab*****c". A longer prefix "abcdef" becomes "ab*****ef". An empty prefix
            // blanks the whole value.
            if (!LptUtil.isNullOrEmpty(userEmail) && userEmail.contains("@"))
            {
                String emailPrefix = userEmail.substring(0, userEmail.indexOf("@"));
                // The suffix begins with the "@" itself, so the masked prefix and the suffix join
                // without adding one back.
                String emailSuffix = userEmail.substring(userEmail.indexOf("@"));
                if (LptUtil.isNullOrEmpty(emailPrefix))
                {
                    userEmail = "";
                }
                else if (emailPrefix.length() == 1 || emailPrefix.length() == 2)
                {
                    userEmail = emailPrefix + "*****" + emailSuffix;
                }
                else if (emailPrefix.length() == 3)
                {
                    userEmail = emailPrefix.substring(0, 2) + "*****" + emailPrefix.substring(emailPrefix.length() - 1) + emailSuffix;
                }
                else
                {
                    userEmail = emailPrefix.substring(0, 2) + "*****" + emailPrefix.substring(emailPrefix.length() - 2) + emailSuffix;
                }
            }
            tvVerifyType.setText(getString(R.string.login_identify_verify_code_subtitle, userEmail));
        }
        else
        {
            String emailOrPhone = LptUtil.formatPhoneNumber(mobileNumber);
            ((TextView) findViewById(R.id.mfa_title)).setText(R.string.login_identify_verify_code_phone_title);
            tvVerifyType.setText(getString(R.string.login_identify_verify_code_subtitle, emailOrPhone));
        }
        mfaInputLayout = findViewById(R.id.input_filed_mfa);
        mfaInputLayout.setInputFinishListener(new MFAInputLayout.OnInputFinishListener()
        {
            @Override
            public void onInputFinished(final String input)
            {
                // Hides the keyboard once the full code is entered, so the progress dialog and any
                // error dialog are not covered.
                View view = getWindow().peekDecorView();
                if (view != null)
                {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                Handler handler = new Handler();
                // Verification is posted to run 500 ms after input finishes, and the progress
                // dialog appears only then.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showProgressDialog(R.string.dialog_validating_msg);
                        if (hasLogin)
                        {
                            String consumerProfileKey = userDataManager.consumerProfileKey;
                            // The result handler treats 204 as a successful check and 205 as a
                            // failed one.
                            gatewayApiManager.sendPacket(LoginIdentifyVerifyCodeActivity.this, new VerifyMFALoginCodePacket(input, consumerProfileKey, 1), 204, 205);
                        }
                        else
                        {
                            // The non-login check goes through the manager's own verify call. It
                            // passes the channel name, the typed code, the email or phone it was
                            // sent to, and the current remember-device setting.
                            gatewayApiManager.verifyPhoneEmailCode(LoginIdentifyVerifyCodeActivity.this, "Email".equals(verifyType) ? "Email" : "Phone", input, "Email".equals(verifyType) ? email : mobileNumber, userState.getRememberDevice());
                        }
                    }
                }, 500);
            }
            @Override
            public void onInputCleared(EditText editText)
            {
                // When the input is cleared, for example by a dialog's OK button, the keyboard is
                // reopened on the field that was passed in.
                View view = getWindow().peekDecorView();
                if (view != null)
                {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.showSoftInput(editText, 0);
                }
            }
        });
        /***
         * keep the view scrolled to the bottom on layout changes
         */
        scrollView = findViewById(R.id.scroll_mfa_phone);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Runs after every layout pass, so the screen scrolls back to the bottom whenever
                // its size changes, such as when the keyboard opens.
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        /***
         * tapping the sms code fills it into the input
         */
        smsCodeText = (TextView) findViewById(R.id.text_mfa_sms_code);
        smsCodeLayout = (LinearLayout) findViewById(R.id.linear_mfa_sms_code);
        smsCodeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the tappable code row and copies its text into the code input.
                smsCodeLayout.setVisibility(View.GONE);
                mfaInputLayout.setInputContent(smsCodeText.getText().toString());
            }
        });
        // The first code is requested automatically, as a non-resend, so no confirmation dialog
        // follows it.
        sendVerificationCode(false);
    }
    @Override
    public final void onDestroy()
    {
        // Closes the keyboard and unregisters from both managers, so no further results reach this
        // screen once it is gone.
        View view = getWindow().peekDecorView();
        if (view != null)
        {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        gatewayApiManager.removeListener(this);
        userDataManager.removeListener(this);
        super.onDestroy();
    }

    // region BUTTON CLICK EVENTS
    public void onSendMFACodeClick(View view)
    {
        AppHelper.logEvent("loginV2.action.resendButtonTap", null);
        // A user-triggered resend, which shows a confirmation dialog when the send succeeds.
        sendVerificationCode(true);
    }
}
