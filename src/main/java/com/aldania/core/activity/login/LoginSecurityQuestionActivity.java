/*
 * Shows one security question from the user data manager, takes the answer and submits it for
 * validation. Once the answer is accepted, it requests both the account summary and the user
 * profile, then routes onward after both report back. The activity registers as a listener on the
 * user data manager in onCreate and removes itself in onDestroy. Results come in through
 * onServiceResult and are handled on the UI thread. Status 46 sets pendingResponses to 2, and each
 * status 0 or 48 counts it down through finishLoginIfReady. Failures log the server error code,
 * then show inline error text, a locked-account dialog, a toast or a blocking-issue handler.
 */
package com.aldania.core.activity.login;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.Iterables;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.managers.ActivityRoutingManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginSecurityQuestionActivity extends BaseActivity {
    /**
     * First entry of the question list built in onCreate; its QuestionID is sent with the answer.
     * It stays null when the list is empty.
     */
    public SecurityQuestionFields securityQuestion;
    public GoBankTextInput answerInput;
    /**
     * Countdown of outstanding loads after the answer is accepted; set to 2 on status 46 and
     * decremented by finishLoginIfReady.
     */
    public int pendingResponses;
    public TextView errorText;
    public EditText answerEditText;
    /**
     * Copied from the manager's username in onCreate; stored in user state only while the remember
     * switch is on.
     */
    public String userId;
    /**
     * Set from the intent extra, defaulting to false; quick balance is enabled only after a
     * successful login.
     */
    public boolean quickBalanceEnabled = false;

    public final UserDataManager userDataManager = CoreServices.getUserDataManager();
    public final UserState userState = CoreServices.getUserState();

    /**
     * Keeps the stored user ID in step with the remember-device flag: switching on saves userId,
     * switching off replaces it with an empty string.
     */
    private final CompoundButton.OnCheckedChangeListener rememberSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            userState.setRememberDevice(isChecked);
            if (isChecked) {
                userState.setUserID(userId);
            } else {
                userState.setUserID("");
            }
        }
    };

    /**
     * Runs when the title bar's right button is pressed, including when the keyboard action
     * triggers it. A null or empty answer shows dialog 1915 and sends nothing.
     */
    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String answer = answerEditText.getText().toString();
            if (LptUtil.isNullOrEmpty(answer)) {
                showDialogById(1915);
                return;
            }
            AppHelper.logEvent("login.action.securityq_attempted", null);
            showProgressDialog(R.string.dialog_verifying_msg);
            // Read when the user submits, not when the screen was created, and passed along with
            // the question ID and answer.
            boolean isRememberDevice = CoreServices.getUserState().getRememberDevice();
            userDataManager.validateAccessToken(LoginSecurityQuestionActivity.this,
                    securityQuestion.QuestionID(), answer, isRememberDevice);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_security_question);

        quickBalanceEnabled = getIntent().getBooleanExtra("enable_quick_balance", false);

        UserDataManager manager = CoreServices.getUserDataManager();
        // Registering makes this activity receive onServiceResult callbacks for the validate,
        // summary and profile calls.
        manager.addListener(this);
        userId = manager.username;

        // The remember-me option is offered only when the device is not already remembered.
        if (userState.getRememberDevice()) {
            findViewById(R.id.remember_me_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.remember_me_layout).setVisibility(View.VISIBLE);
        }

        titleBar.setTitleFromResource(R.string.registration_security_question_title, R.string.next, false);
        titleBar.setRightButtonClickListener(submitClickListener);
        findViewById(R.id.txt_forget).setVisibility(View.GONE);

        TextView txtQuestion = (TextView) findViewById(R.id.txt_question);
        // Builds a list from the manager's security questions; only the entry at index 0 is ever
        // shown or answered.
        ArrayList questions = Iterables.toArray(Iterables.mapCopy(userDataManager.securityQuestions));
        // With no questions, a message is shown and the activity stack is unrolled. The rest of
        // onCreate still runs and wires up the input.
        if (LptUtil.isNullOrEmpty(questions)) {
            LptUtil.showMessage(this, getResources().getString(R.string.login_00000000));
            RootActivity.unrollActivityStack(this, null);
        } else {
            securityQuestion = (SecurityQuestionFields) questions.get(0);
            txtQuestion.setText(securityQuestion.Question());
        }

        answerInput = (GoBankTextInput) findViewById(R.id.security_answer);
        answerInput.setHint("answer");
        answerInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        answerEditText = (EditText) answerInput.findViewById(R.id.text_input);
        answerInput.hideLabel();

        answerEditText.requestFocus();

        errorText = (TextView) findViewById(R.id.txt_error);
        errorText.setVisibility(View.GONE);

        answerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware key events other than ACTION_DOWN are consumed without submitting, so
                // one Enter press submits once rather than on both down and up. A null event, as
                // sent for an IME action, submits.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Goes through the title bar button so the keyboard shares the submit path,
                // including the empty-answer check.
                titleBar.getRightButton().performClick();
                return true;
            }
        });

        CompoundButton rememberSwitch = (CompoundButton) findViewById(R.id.remember_me_switch);
        rememberSwitch.setOnCheckedChangeListener(rememberSwitchListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate so no callbacks reach this activity after it is
        // destroyed.
        userDataManager.removeListener(this);
    }

    @Override
    public final Dialog createDialog(final int id) {
        switch (id) {
            case 1915: {
                HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.dialog_security_no_answer);
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_alert_security);
                dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
                return dialog;
            }
            case 2001: {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.dialog_security_answer_failed_locked);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // After a lockout, OK leaves this screen and returns to login rather than
                        // allowing another attempt.
                        LptUtil.returnToLogin(LoginSecurityQuestionActivity.this);
                    }
                });
                dialog.setIconResource(R.drawable.ic_alert_security);
                dialog.setCancelable(false);
                return dialog;
            }
        }
        return null;
    }

    @Override
    public final void showProgressDialog(int message){
        // Any existing progress dialog is hidden first, so repeated submits do not stack dialogs.
        hideProgressDialog();
        progressDialog = LptProgressDialog.showProgress(this, null, getString(message), false);
    }

    @Override
    public final void onServiceResult(final int method, final int status, final Object data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only method 10 is handled; results for any other method are ignored.
                if (method == 10) {
                    switch (status) {
                        case 1:
                            HashMap<String, String> properties = new HashMap<String, String>();
                            properties.put("context.prop.server_errorcode", String.valueOf(GdcResponse
                                    .getCode((GdcResponse) data)));
                            AppHelper.logEvent("login.state.securityq_failed", properties);
                            hideProgressDialog();
                            LptNetworkErrorMessage.handleBlockingIssue(LoginSecurityQuestionActivity.this, (GdcResponse) data, 110002);
                            break;
                        case 0:
                            finishLoginIfReady();
                            break;
                        case 46:
                            AppHelper.logEvent("login.state.securityq_accepted", null);
                            // The count is set before either load is started, so it is already 2
                            // when the first result arrives.
                            pendingResponses = 2;
                            userDataManager.loadSummary(LoginSecurityQuestionActivity.this, null, SummaryType.Full);
                            userDataManager.loadUserProfile(LoginSecurityQuestionActivity.this);
                            break;
                        case 47: {
                            LoginValidateResponse response = (LoginValidateResponse) data;
                            HashMap<String, String> error = new HashMap<String, String>();
                            error.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode(response)));
                            AppHelper.logEvent("login.state.securityq_failed", error);
                            // The three error codes are checked in this order, and the first match
                            // wins. The first shows inline lock text, the second the lock dialog,
                            // and the third a message based on remaining attempts.
                            if (GdcResponse.findErrorCode((GdcResponse) data, 30116062)) {
                                errorText.setText(getString(R.string.login_lock_account));
                                errorText.setVisibility(View.VISIBLE);
                            } else if (GdcResponse.findErrorCode((GdcResponse) data, 30116068)) {
                                showDialogById(2001);
                                errorText.setVisibility(View.GONE);
                            } else if (GdcResponse.findErrorCode((GdcResponse) data, 30116065)) {
                                // Example: 3 remaining formats the retry message with 3. 1
                                // remaining shows the last-retry message. 0 or fewer shows dialog
                                // 2001 and logs the device ID.
                                int remainingAttempts = response.AvailableSecurityAnswerAttempts;
                                if (remainingAttempts <= 0) {
                                    showDialogById(2001);
                                    errorText.setVisibility(View.GONE);
                                    AppHelper.logEvent("login.state.reachMaxAnswerTimes", AppHelper.createSingleEntryMap("FID",CoreServices.instance.deviceId));
                                } else if (remainingAttempts == 1) {
                                    errorText.setText(getString(R.string.login_security_question_last_retry));
                                    errorText.setVisibility(View.VISIBLE);
                                } else {
                                    errorText.setText(getString(R.string.login_security_question_retry, remainingAttempts));
                                    errorText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Any other error shows a toast and clears the answer so the user
                                // can type again.
                                LptNetworkErrorMessage.showErrorToast(LoginSecurityQuestionActivity.this, (GdcResponse) data, LptNetworkErrorMessage.getLoginErrorMessage(LoginSecurityQuestionActivity.this, (GdcResponse) data));
                                answerEditText.setText("");
                            }
                            // Reached by every branch of status 47, so the progress dialog never
                            // stays up after a rejected answer.
                            hideProgressDialog();
                            break;
                        }
                        case 48:
                            finishLoginIfReady();
                            break;
                        case 49: {
                            HashMap<String, String> failure = new HashMap<String, String>();
                            failure.put("context.prop.server_errorcode", String.valueOf(GdcResponse
                                    .getCode((GdcResponse) data)));
                            AppHelper.logEvent("login.state.securityq_failed", failure);
                            hideProgressDialog();
                            LptNetworkErrorMessage.handleBlockingIssue(LoginSecurityQuestionActivity.this, (GdcResponse) data, 121101);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized so that two callbacks cannot both see the same count. It decrements before
     * testing: from 2, the first call leaves 1 and returns, and the second leaves 0 and proceeds.
     * If the count is already 0 or below, it proceeds at once.
     */
    public synchronized void finishLoginIfReady()
    {
        // Continues only once both the summary and the profile have loaded.
        if (--pendingResponses > 0)
            return;

        AppHelper.logEvent("login.state.succeeded", null);

        hideProgressDialog();
        // Quick balance is only ever turned on here, never cleared.
        if(quickBalanceEnabled) {
            userState.setQuickBalance(true);
        }
        userState.setHasEverLoggedIn(true);

        // Runs once per accepted answer, after login state has been updated.
        ActivityRoutingManager.routeAfterLogin(this, null);
    }

}
