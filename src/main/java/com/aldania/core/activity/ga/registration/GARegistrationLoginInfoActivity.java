/*
 * Collects the login details for registration: a password typed twice, a security question and
 * answer, and, unless the registration data manager marks the step skippable, a four-digit ATM PIN
 * typed twice. Text watchers copy each field into activity fields on every edit and recompute
 * validity flags. The submit listener on the title bar's right button reads those flags to mark
 * errors, or else copies the values into the shared RegistrationDataManager. The question list
 * comes from the in-memory list, the packet cache or a request whose result is handled in
 * onServiceResult on the UI thread. A valid submit either opens the personal info screen or, when
 * the intent reports an earlier failed submit, resubmits the registration directly.
 */
package com.aldania.core.activity.ga.registration;

import app.analytics.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.bumptech.glide.IntEnums;
import com.solretix.greendot.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.RegistrationSubmitRequest;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankDialogInput;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.GetAllSecurityQuestionsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.RegistrationCommonUtil;

import java.util.ArrayList;

import helper.RegistrationOutcomes;

public class GARegistrationLoginInfoActivity extends RegistrationBaseActivity
{
    public static final int NO_REQUEST = 0;

    public ToolTipLayout toolTipLayout;
    public ToolTipLayoutHelper toolTipHelper;

    public UserDataManager userDataManager;
    public RegistrationDataManager registrationDataManager;

    public GoBankDialogInput securityQuestionInput;
    public GoBankTextInput securityAnswerInput;
    public GoBankTextInput passwordInput;
    public GoBankTextInput retypePasswordInput;
    public GoBankTextInput atmPinInput;
    public GoBankTextInput atmPinConfirmInput;

    /**
     * Questions shown in the picker, in the same order as its rows, because
     * SecurityQuestionSelectListener looks up the tapped row by position; set to null after a
     * failed load, so readers test it with isNullOrEmpty.
     */
    public ArrayList<SecurityQuestionFields> securityQuestions = new ArrayList<SecurityQuestionFields>();

    /**
     * Latest field contents, refreshed by the text watchers; the submit listener checks these
     * copies, and the empty-string defaults let length() and equals() run before any typing.
     */
    public String password = "";
    public String confirmPassword = "";
    /**
     * Starts at 4, one of the codes the password watcher treats as invalid, which agrees with
     * passwordValid starting false.
     */
    public int passwordStrength = 4;
    public String atmPin = "";
    public String atmPinConfirm = "";

    public PasswordWatcher passwordWatcher = null;
    public PasswordConfirmWatcher passwordConfirmWatcher = null;

    public boolean passwordValid = false;
    public boolean passwordConfirmMatches = false;
    /**
     * Blocks a second picker from opening; set by showSecurityQuestionDialog and cleared by
     * SecurityQuestionDismissListener.
     */
    public boolean securityQuestionDialogShowing = false;
    public boolean atmPinValid = false;

    /**
     * When true, the title button reads Submit, the PIN field opens flagged, and a valid submit
     * calls submitRegistration instead of moving to the next screen.
     */
    public boolean submitFailed = false;

    /**
     * Installed as countDownListener in onCreate; ticks do nothing, and on finish the registration
     * restarts.
     */
    public final OnCountDownListener loginInfoCountDownListener = new OnCountDownListener()
    {
        @Override
        public void onTick() { }

        @Override
        public void onFinish() {
            restartRegistration();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ga_registration_login_info);

        Intent intent = getIntent();
        // Defaults to false when the extra is absent, which gives the normal forward flow.
        submitFailed = intent.getBooleanExtra("registration_submit_failed", false);

        userDataManager = CoreServices.getUserDataManager();
        // Each listener registration here is paired with a removeListener call in onDestroy.
        userDataManager.addListener(this);

        registrationDataManager = CoreServices.instance.registrationDataManager;
        registrationDataManager.addListener(this);

        countDownListener = loginInfoCountDownListener;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        userDataManager.removeListener(this);
        registrationDataManager.removeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // setupViews runs on every resume rather than once in onCreate, so each return to the
        // screen attaches watchers and listeners again and re-reads submitFailed and isSkippable.
        setupViews();
    }

    @Override
    public void onServiceResult(final int requestCode, final int resultCode, final Object responseObj)
    {
        // View work is posted with runOnUiThread so that callbacks coming from another thread can
        // touch the views.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (requestCode == 10)
                {
                    // Result 2 reloads the list from GetAllSecurityQuestionsPacket.cache and opens
                    // the picker; these are the same two codes, 2 and 3, that the question field's
                    // click handler passes to sendRequest.
                    if (resultCode == 2)
                    {
                        hideProgressDialog();
                        securityQuestions = GetAllSecurityQuestionsPacket.cache.get();
                        showSecurityQuestionDialog(GARegistrationLoginInfoActivity.this);
                    }
                    else if (resultCode == 3)
                    {
                        hideProgressDialog();
                        // Nulling the list makes the next tap on the question field check the
                        // cache and request again, because isNullOrEmpty also covers null.
                        securityQuestions = null;
                        setupViews();
                        LptNetworkErrorMessage.showRegistrationSignUpError(GARegistrationLoginInfoActivity.this, (GdcResponse) responseObj);
                    }
                }
                else if (requestCode == 11)
                {
                    // The progress dialog is hidden for every result of request 11, including
                    // codes other than 7 and 8.
                    hideProgressDialog();
                    if (resultCode == 7)
                    {
                        RegistrationOutcomes.handleSubmitSuccess(GARegistrationLoginInfoActivity.this, registrationDataManager, null, (RegistrationSubmitResponse) responseObj);
                    }
                    else if (resultCode == 8)
                    {
                        RegistrationOutcomes.handleSubmitFailure(GARegistrationLoginInfoActivity.this, registrationDataManager, null, (GdcResponse) responseObj);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setupViews()
    {
        titleBar.setTitleWithBack(R.string.title_login_info, R.string.continue_str);

        titleBar.setRightButtonClickListener(submitClickListener);
        // After a failed submit, the right button is relabelled to match the direct resubmission
        // path in submitClickListener.
        if (submitFailed) {
            titleBar.setRightButtonText(R.string.submit);
        }

        toolTipLayout = (ToolTipLayout) findViewById(R.id.registration_tooltip_layout);
        toolTipHelper = new ToolTipLayoutHelper(toolTipLayout);

        passwordWatcher = new PasswordWatcher();
        passwordConfirmWatcher = new PasswordConfirmWatcher();

        securityQuestionInput = (GoBankDialogInput) findViewById(R.id.registration_security_question_choose);
        securityAnswerInput = (GoBankTextInput) findViewById(R.id.registration_security_question_answer);
        passwordInput = (GoBankTextInput) findViewById(R.id.edt_account_password);
        retypePasswordInput = (GoBankTextInput) findViewById(R.id.edt_account_retype_password);
        passwordInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        retypePasswordInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        retypePasswordInput.setTransformationMethod(new PasswordTransformationMethod());

        passwordInput.addTextWatcher(passwordWatcher);
        retypePasswordInput.addTextWatcher(passwordConfirmWatcher);

        // When skippable, the PIN layout is hidden and the two PIN inputs are never looked up; the
        // PIN watchers and the submit listener's PIN checks depend on the same flag.
        if (registrationDataManager.isSkippable) {
            findViewById(R.id.atm_pin_layout).setVisibility(View.GONE);
        } else {
            atmPinInput = (GoBankTextInput) findViewById(R.id.registration_atm_pin);
            atmPinConfirmInput = (GoBankTextInput) findViewById(R.id.registration_atm_pin_confirm);

            // Only digits can be typed, up to 4 of them, so the later checks only need to test for
            // a length of exactly 4 and the PIN policy.
            atmPinInput.setFilters(new InputFilter[]{new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)});
            atmPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            atmPinInput.setTransformationMethod(new PasswordTransformationMethod());
            atmPinConfirmInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            atmPinConfirmInput.setTransformationMethod(new PasswordTransformationMethod());
            atmPinConfirmInput.setFilters(new InputFilter[]{new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)});

            atmPinInput.addTextWatcher(new AtmPinWatcher());
            atmPinConfirmInput.addTextWatcher(new AtmPinConfirmWatcher());

            // The password and PIN tips are registered only on this non-skippable branch.
            toolTipHelper.tipResources.put(passwordInput, R.string.hint_password_tip);
            toolTipHelper.tipResources.put(atmPinInput, R.string.hint_atm_pin);

            // Entering the confirm field checks the first PIN: a length other than 4 shows the
            // length message, and a 4-digit PIN that fails isValidAtmPin shows the policy message;
            // typing 12 and then tapping confirm flags the first field for length.
            toolTipHelper.attachFocusListener(atmPinConfirmInput, new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (atmPin.length() != 4) {
                            atmPinInput.setErrorState(true);
                            toolTipHelper.errorResources.put(atmPinInput, R.string.dialog_atm_pin_length);
                        } else if (!LptUtil.isValidAtmPin(atmPin)) {
                            atmPinInput.setErrorState(true);
                            toolTipHelper.errorResources.put(atmPinInput, R.string.dialog_atm_pin_policy_violation);
                        }
                    }
                }
            });
            toolTipHelper.attachFocusListener(atmPinInput, null);
            toolTipHelper.showTipOnEmpty(atmPinInput);
            toolTipHelper.showTipOnEmpty(atmPinConfirmInput);

            // After a failed submit, the PIN field starts out flagged with the policy message.
            if (submitFailed && !registrationDataManager.isSkippable) {
                atmPinInput.setErrorState(true);
                toolTipHelper.errorResources.put(atmPinInput, R.string.dialog_atm_pin_policy_violation);
            }
        }
        securityAnswerInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        toolTipHelper.attachFocusListener(passwordInput, new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The analytics event is logged only when focus leaves with 8 or more characters;
                // it counts raw length, not strength.
                if (!hasFocus && (passwordInput.getText().length() >= 8)) {
                    AppHelper.logEvent("Registration (Login Info): Password Filled In", null);
                }
            }
        });
        toolTipHelper.attachFocusListener(retypePasswordInput, null);
        toolTipHelper.attachFocusListener(securityQuestionInput, null);

        securityQuestionInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tries the in-memory list first and then the packet cache; a network request with
                // a progress dialog is sent only when both are empty.
                if (LptUtil.isNullOrEmpty(securityQuestions)) {
                    securityQuestions = GetAllSecurityQuestionsPacket.cache.get();
                }
                if (LptUtil.isNullOrEmpty(securityQuestions))
                {
                    showProgressDialog(R.string.dialog_loading_security_questions);
                    userDataManager.sendRequest(GARegistrationLoginInfoActivity.this,
                            new GetAllSecurityQuestionsPacket(userDataManager.session), 2, 3,
                            GetAllSecurityQuestionsPacket.cache);
                }
                else
                {
                    showSecurityQuestionDialog(GARegistrationLoginInfoActivity.this);
                }
            }
        });

        securityAnswerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Logs only when focus leaves the answer field while both the answer and the
                // chosen question are non-empty.
                if (!hasFocus
                        && !LptUtil.isNullOrEmpty(securityAnswerInput.getText())
                        && !LptUtil.isNullOrEmpty(securityQuestionInput.getText())) {
                    AppHelper.logEvent("Registration (Login Info): Security Q/A Filled In", null);
                }
            }
        });

        toolTipHelper.showTipOnEmpty(passwordInput);
        toolTipHelper.showTipOnEmpty(retypePasswordInput);
        toolTipHelper.showTipOnEmpty(securityAnswerInput);
        toolTipHelper.showTipOnEmpty(securityQuestionInput);

    }

    /**
     * True only when the first password is valid and both entries are equal, so a matching pair
     * still returns false while the password is invalid; the retype field shows the green check on
     * true and has its error state cleared otherwise. Both password watchers call this, so editing
     * either field refreshes the flag.
     */
    public static boolean isPasswordConfirmValid(GARegistrationLoginInfoActivity activity)
    {
        boolean passwordsMatch = activity.passwordValid && activity.password.equals(activity.confirmPassword);

        if (passwordsMatch && activity.passwordValid) {
            activity.retypePasswordInput.setErrorDrawable(R.drawable.ic_check_green);
        } else {
            activity.retypePasswordInput.clearErrorState();
        }

        return passwordsMatch;
    }

    /**
     * Sets atmPinValid only when the PIN has 4 characters, equals the confirmation and passes
     * isValidAtmPin; a matching pair that isValidAtmPin rejects leaves it false and removes the
     * check. Both PIN watchers call this.
     */
    public static void updateAtmPinConfirmState(GARegistrationLoginInfoActivity activity) {
        if (activity.atmPin.length() == 4 && activity.atmPin.equals(activity.atmPinConfirm) && LptUtil.isValidAtmPin(activity.atmPin)) {
            activity.atmPinValid = true;
            activity.atmPinConfirmInput.setErrorDrawable(R.drawable.ic_check_green);
        } else {
            activity.atmPinValid = false;
            activity.atmPinConfirmInput.clearErrorState();
        }
    }

    /**
     * Back does not leave the screen directly: it logs a cancel event and shows the exit warning,
     * whose stop-timer callback cancels the countdown.
     */
    @Override
    public void onBackPressed()
    {
        AppHelper.logEvent("registration.state.failed", AppHelper.createSingleEntryMap("registration.action.cancel", "Login Info"));
        RegistrationCommonUtil.showExitWarning(this, new RegistrationCommonUtil.StopTimerListener() {
            @Override
            public void onStopTimer() {
                cancelCountDown();
            }
        });
    }

    /**
     * Copies each question's text into an array in list order, so the row index given to
     * SecurityQuestionSelectListener maps back to the same SecurityQuestionFields. It calls
     * securityQuestions.size(), so the list must be non-null here.
     */
    public static void showSecurityQuestionDialog(final GARegistrationLoginInfoActivity activity)
    {
        if (!activity.securityQuestionDialogShowing)
        {
            activity.securityQuestionDialogShowing = true;

            int size = activity.securityQuestions.size();
            String[] securityQuestions = new String[size];

            for (int i = 0; i < size; i++)
            {
                securityQuestions[i] = activity.securityQuestions.get(i).Question();
            }

            HoloDialog dialog = new HoloDialog(activity);
            dialog.setTitle(R.string.title_choose_question);
            dialog.setPickList(securityQuestions, new SecurityQuestionSelectListener(activity));
            dialog.show();
            // The dismiss listener clears securityQuestionDialogShowing; without it the flag would
            // stay true and later taps would open nothing.
            dialog.setOnDismissListener(new SecurityQuestionDismissListener(activity));
        }
    }

    public final class PasswordWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            password = passwordInput.getText().toString();
            passwordStrength = LptUtil.getPasswordStrength(password);
            // Codes 4, 5, 6 and 7 mark the password invalid and any other code marks it valid; a
            // code of 3 sets passwordValid true, while 5 sets it false.
            passwordValid = !(passwordStrength == 5 ||
                    passwordStrength == 4 ||
                    passwordStrength == 6 ||
                    passwordStrength == 7);
            // Checked again because changing the first password can make or break a match with the
            // retyped one.
            passwordConfirmMatches = isPasswordConfirmValid(GARegistrationLoginInfoActivity.this);

            // Stays 0 for any ordinal the switch does not list, such as 3, and that 0 is what
            // reaches setErrorDrawable.
            int drawableId = 0;

            // Pick the strength indicator drawable for the password field
            switch (IntEnums.ordinal(passwordStrength))
            {
                // Ordinal 0 uses indicator level 3, ordinals 1 and 2 use level 2, and ordinals 4
                // to 6 use level 1.
                case 0:
                    drawableId = LptUtil.getPasswordStrengthDrawable(3);
                    break;
                case 1:
                case 2:
                    drawableId = LptUtil.getPasswordStrengthDrawable(2);
                    break;
                case 4:
                case 5:
                case 6:
                    drawableId = LptUtil.getPasswordStrengthDrawable(1);
                    break;
            }

            passwordInput.setErrorDrawable(drawableId);

        }
    }

    public final class PasswordConfirmWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            confirmPassword = retypePasswordInput.getText().toString();
            passwordConfirmMatches = isPasswordConfirmValid(GARegistrationLoginInfoActivity.this);
        }
    }

    public final class AtmPinWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Only the first PIN goes through LptUtil.sanitize; the confirmation is stored as
            // typed, and the equality checks compare the two as stored.
            atmPin = LptUtil.sanitize(atmPinInput.getText().toString());
            updateAtmPinConfirmState(GARegistrationLoginInfoActivity.this);
        }
    }

    public final class AtmPinConfirmWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            atmPinConfirm = atmPinConfirmInput.getText().toString();
            updateAtmPinConfirmState(GARegistrationLoginInfoActivity.this);
        }
    }

    /**
     * Checks every field in one pass and collects the failing inputs in check order (password,
     * retype, question, answer, PIN) so the first one can get the tooltip; nothing is stored
     * unless every check passes.
     */
    public final View.OnClickListener submitClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            boolean hasError = false;
            ArrayList views = new ArrayList();
            // The empty message takes priority over the invalid message, so the password field
            // records at most one error.
            if (LptUtil.isNullOrEmpty(password)) {
                views.add(passwordInput);
                toolTipHelper.errorResources.put(passwordInput, R.string.dialog_password_empty);
                passwordInput.setErrorState(true);
                hasError = true;
            } else if (!passwordValid) {
                views.add(passwordInput);
                toolTipHelper.errorResources.put(passwordInput, R.string.dialog_password_invalid);
                passwordInput.setErrorState(true);
                hasError = true;
            }
            if (!passwordConfirmMatches) {
                views.add(retypePasswordInput);
                toolTipHelper.errorResources.put(retypePasswordInput, R.string.dialog_password_not_match);
                retypePasswordInput.setErrorState(true);
                hasError = true;
            }
            
            // The question and answer checks record no error message, so when one of them fails
            // first the tooltip is hidden instead of shown.
            if (securityQuestionInput.getInputText().length() == 0) {
                views.add(securityQuestionInput);
                securityQuestionInput.setErrorState(true);
                hasError = true;
            }
            if (LptUtil.isNullOrEmpty(securityAnswerInput.getText().toString())) {
                views.add(securityAnswerInput);
                securityAnswerInput.setErrorState(true);
                hasError = true;
            }

            // The PIN is checked again only when the watchers have not already marked it valid, in
            // the order length, policy, match, so only the first failing rule is reported; 12
            // fails on length, and a valid PIN with a different confirmation flags the confirm
            // field as not matching.
            if (!registrationDataManager.isSkippable && !atmPinValid) {
                boolean atmPinValidationResult = true;
                if (atmPin.length() != 4) {
                    views.add(atmPinInput);
                    atmPinInput.setErrorState(true);
                    toolTipHelper.errorResources.put(atmPinInput, R.string.dialog_atm_pin_length);
                    atmPinValidationResult = false;
                } else if (!LptUtil.isValidAtmPin(atmPin)) {
                    views.add(atmPinInput);
                    atmPinInput.setErrorState(true);
                    toolTipHelper.errorResources.put(atmPinInput, R.string.dialog_atm_pin_policy_violation);
                    atmPinValidationResult = false;
                } else if (!atmPin.equals(atmPinConfirm)) {
                    views.add(atmPinConfirmInput);
                    atmPinConfirmInput.setErrorState(true);
                    toolTipHelper.errorResources.put(atmPinConfirmInput, R.string.dialog_atm_pin_no_match);
                    atmPinValidationResult = false;
                }
                if (!atmPinValidationResult) {
                    hasError = true;
                }
            }

            // Only the first failing input gets a tooltip, using the error message stored for it.
            if (hasError && views.size() > 0) //It should always > 0 in that state
            {
                GoBankTextInput firstInput = (GoBankTextInput) views.get(0);
                if (toolTipHelper.errorResources.containsKey(firstInput))
                {
                    toolTipLayout.showError(firstInput, toolTipHelper.errorResources.get(firstInput));
                }
                else
                {
                    toolTipLayout.hide();
                }
            }

            if (!hasError)
            {
                // Values reach the registration data manager only after all checks pass, and the
                // PIN is stored only when the step is not skippable.
                registrationDataManager.securityAnswer = securityAnswerInput.getText().toString();
                registrationDataManager.password = password;
                if (!registrationDataManager.isSkippable) {
                    registrationDataManager.atmPin = atmPin;
                }

                if (submitFailed)
                {
                    showProgressDialog(R.string.dialog_processing_msg);
                    //done, submit it
                    RegistrationSubmitRequest request = new RegistrationSubmitRequest();
                    // Both agreement flags are set true on the retry request before it is passed
                    // to submitRegistration.
                    request.AgreedDepositAccount = true;
                    request.AgreedESign = true;
                    registrationDataManager.submitRegistration(GARegistrationLoginInfoActivity.this, request);
                }
                else
                {
                    Intent intent = new Intent(GARegistrationLoginInfoActivity.this, GARegistrationPersonalInfoActivity.class);
                    // CLEAR_TOP clears any activities above an existing personal info screen in
                    // the task; finishRegistration then runs for this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finishRegistration(null, false);
                }
            }
        }
    };
}
