/*
 * Drives the direct-deposit step of sign-up, where the user picks how much of a paycheck to
 * deposit and which addresses receive the setup instructions. Focus listeners, editor actions and
 * text watchers validate each input, mark or clear its error tooltip, and then call
 * updateContinueButton to recompute whether Continue is enabled. Continue builds a
 * SendNotificationRequest from the cached email fields and the selected deposit type, and sends it
 * through GatewayAPIManager. The reply arrives in onServiceResult and opens a success or failure
 * dialog from onCreateDialog. The "sign up later" path and the success dialog both move on to
 * CongratulationActivity.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.IntEnums;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.data.gateway.SendNotificationRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankAmountField;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ProgressLine;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.SendNotificationPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;
import java.util.Map;

public class SignupDirectDepositActivity extends BaseActivity
{
    /**
     * Re-entry guard for PercentWatcher, set while the watcher rewrites the percent text itself.
     */
    private boolean formatting = false;

    /**
     * Raw option number passed to selectDepositType (1 total, 2 amount, 3 percent); it starts at 1
     * to match the total-paycheck option, and the Continue handler maps it through
     * IntEnums.ordinal before branching.
     */
    private int depositType = 1;

    private RadioButton totalPaycheckRadio;
    private RadioButton amountPerPaycheckRadio;
    private GoBankAmountField amountField;
    private RadioButton percentPerPaycheckRadio;
    private GoBankTextInput percentInput;
    private Button continueButton;

    /**
     * Refreshed only by isEmailValid, so the Continue handler sends whatever value the last
     * validation pass read.
     */
    private String email;
    private GoBankTextInput emailInput;

    /**
     * Refreshed only by isEmployerEmailValid; left empty, it selects the "email to me" template on
     * Continue.
     */
    private String employerEmail;
    private GoBankTextInput employerEmailInput;

    private ToolTipLayout tooltipLayout;
    private ToolTipLayoutHelper tooltipHelper;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentLayout(R.layout.activity_direct_deposit_signup, 4);

        ProgressLine progressLine = findViewById(R.id.progress_indicator);
        // For a winback sign-up the progress bar is hidden; otherwise this screen is shown as the
        // last step, of four when mobile verification is needed and of three when it is not.
        if(RegistrationV2Manager.getInstance().signUpResponse.iswinback)
        {
            progressLine.setVisibility(View.GONE);
        }
        else
        {
            progressLine.setVisibility(View.VISIBLE);
            if(RegistrationV2Manager.getInstance().needsMobileVerification())
            {
                progressLine.setProgress(SignupDirectDepositActivity.this, 4, 4);
            }
            else
            {
                progressLine.setProgress(SignupDirectDepositActivity.this, 3, 3);
            }
        }

        // Registers for gateway callbacks; it is paired with removeListener in onDestroy so the
        // manager does not keep delivering results to a destroyed activity.
        GatewayAPIManager.getInstance().addListener(this);

        this.tooltipLayout = findViewById(R.id.tooltip_layout);
        this.tooltipHelper = new ToolTipLayoutHelper(this.tooltipLayout);

        this.emailInput = (findViewById(R.id.edt_email));
        this.emailInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        this.emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus loss validateEmail runs first and stores the error string in
                // errorResources, which the showError call below then reads; on focus gain, the
                // error stored by the previous check is shown again.
                if((hasFocus && emailInput.getErrorState())
                ||(!hasFocus && !validateEmail(SignupDirectDepositActivity.this)))
                {
                    tooltipLayout.showError(emailInput, tooltipHelper.errorResources.get(emailInput));
                    emailInput.setErrorState(true);
                }
                else
                {
                    tooltipLayout.hide();
                    emailInput.setErrorState(false);
                }
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });

        this.emailInput.addTextWatcher(new EmailWatcher());
        this.emailInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done key re-validates here, and it shows the valid-email message
                // directly rather than reading it from errorResources.
                if(i == EditorInfo.IME_ACTION_DONE)
                {
                    if(!validateEmail(SignupDirectDepositActivity.this))
                    {
                        tooltipLayout.showError(emailInput, R.string.enter_valid_email);
                        emailInput.setErrorState(true);
                    }
                    else
                    {
                        tooltipLayout.hide();
                        emailInput.setErrorState(false);
                    }
                    updateContinueButton(SignupDirectDepositActivity.this);
                }
                // Returning false leaves the action unconsumed, so the keyboard still handles Done
                // in its default way.
                return false;
            }
        });

        this.employerEmailInput = findViewById(R.id.edt_employer_email);
        this.employerEmailInput.setRawInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        this.employerEmailInput.addTextWatcher(new EmployerEmailWatcher());
        this.employerEmailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Same pattern as the email field, but validateEmployerEmail treats an empty
                // address as valid because the employer address is optional.
                if((hasFocus && employerEmailInput.getErrorState())
                ||(!hasFocus && !validateEmployerEmail()))
                {
                    tooltipLayout.showError(employerEmailInput, tooltipHelper.errorResources.get(employerEmailInput));
                    employerEmailInput.setErrorState(true);
                }
                else
                {
                    tooltipLayout.hide();
                    employerEmailInput.setErrorState(false);
                }
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });

        this.totalPaycheckRadio = findViewById(R.id.radio_totalPaycheck);
        this.totalPaycheckRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CoreServices.instance.uiActions.hideKeyboard(view.getContext(), view);

                selectDepositType(1);
                totalPaycheckRadio.setChecked(true);
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });

        this.amountPerPaycheckRadio = findViewById(R.id.radio_amountPerPaycheck);
        this.amountField = findViewById(R.id.edt_amountPerPaycheck);
        this.amountField.setHint(R.string.dd_amount_hint);
        this.amountField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Ten characters is the maximum text length; the accepted range is checked separately in
        // isAmountValid.
        this.amountField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        this.amountField.hideLabel();
        this.amountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                CoreServices.instance.uiActions.hideKeyboard(view.getContext(), view);

                int error = R.string.enter_dd_amount;
                // The amount tooltip always uses enter_dd_amount, and on focus loss it is also
                // stored in errorResources so later lookups find it.
                if((hasFocus && amountField.getErrorState()))
                {
                    tooltipLayout.showError(amountField, error);
                    amountField.setErrorState(true);
                }
                else if(!hasFocus)
                {
                    if(!isAmountValid())
                    {
                        tooltipHelper.errorResources.put(amountField, error);
                        amountField.setErrorState(true);
                        tooltipLayout.showError(amountField, error);
                        tooltipLayout.showError(amountField, error);
                        amountField.setErrorState(true);
                    }
                    else
                    {
                        tooltipLayout.hide();
                        amountField.setErrorState(false);
                        tooltipLayout.hide();
                        amountField.setErrorState(false);
                    }
                }
                else
                {
                    tooltipLayout.hide();
                    amountField.setErrorState(false);
                }
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });

        this.amountField.addTextWatcher(new AmountWatcher());
        this.amountPerPaycheckRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue is disabled at once and then recomputed by updateContinueButton, which
                // enables it only when the now-visible amount field holds a valid value.
                continueButton.setEnabled(false);
                selectDepositType(2);
                amountPerPaycheckRadio.setChecked(true);
                amountField.setVisibility(View.VISIBLE);
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });

        this.percentPerPaycheckRadio = findViewById(R.id.radio_percentPerPaycheck);
        this.percentInput = findViewById(R.id.edt_percentPerPaycheck);
        this.percentInput.hideLabel();
        this.percentInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // These filters are overwritten by the setFilters call further down, which adds a digit
        // filter and caps the length at seven.
        this.percentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
        this.percentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                CoreServices.instance.uiActions.hideKeyboard(view.getContext(), view);

                int error = R.string.enter_dd_percent;
                // On focus gain with an existing error, the stored message is shown again without
                // changing the error state.
                if((hasFocus && percentInput.getErrorState()))
                {
                    tooltipLayout.showError(percentInput, tooltipHelper.errorResources.get(percentInput));
                }
                else if(!hasFocus)
                {
                    if(!isPercentValid())
                    {
                        tooltipHelper.errorResources.put(percentInput, error);
                        percentInput.setErrorState(true);
                        tooltipLayout.showError(percentInput, tooltipHelper.errorResources.get(percentInput));
                    }
                    else
                    {
                        tooltipLayout.hide();
                        percentInput.setErrorState(false);
                        tooltipLayout.hide();
                        percentInput.setErrorState(false);
                    }
                }
                else
                {
                    tooltipLayout.hide();
                    percentInput.setErrorState(false);
                }
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });

        // The digit filter restricts typed characters, and PercentWatcher then reformats the text
        // with a decimal point and a trailing percent sign.
        this.percentInput.setFilters(new InputFilter[] { new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(7) });
        this.percentInput.addTextWatcher(new PercentWatcher());
        this.percentPerPaycheckRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueButton.setEnabled(false);
                selectDepositType(3);
                percentPerPaycheckRadio.setChecked(true);
                percentInput.setVisibility(View.VISIBLE);
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });

        this.continueButton = findViewById(R.id.btn_continue);
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CoreServices.instance.uiActions.hideKeyboard(SignupDirectDepositActivity.this, continueButton);

                // The progress dialog stays up until onServiceResult hides it for either outcome.
                showProgressDialog(R.string.dialog_submitting);

                SendNotificationRequest request = new SendNotificationRequest();
                request.attributes = request.new Attributes();
                request.attributes.email = email;

                // The template name picks the recipient, and it is also logged below as the event
                // type.
                if(!LptUtil.isNullOrEmpty(employerEmail)) // email to own employer
                {
                    request.templatename = "ddemailmyemployer";
                    request.attributes.employeremail = employerEmail;
                }
                else // email to me
                {
                    request.templatename = "ddemailme";
                }

                // Uses the same ordinal mapping as selectDepositType, where 0 is total paycheck, 1
                // is a fixed amount and 2 is a percentage.
                switch(IntEnums.ordinal(depositType))
                {
                    case 0:
                        request.attributes.depositamount = SignupDirectDepositActivity.this.getString(R.string.signup_dd_total_paycheck);
                        break;
                    case 1:
                        // The field's penny count is formatted as money; for example, 2500 pennies
                        // is sent as the formatted form of 25.00.
                        request.attributes.depositamount = LptUtil.formatMoney(Money.fromPennies(amountField.getPennies()));
                        break;
                    case 2:
                        // getPercentText drops the percent sign, so "12.50%" is sent as 12.50
                        // followed by the localized paycheck-percent suffix.
                        request.attributes.depositamount = getPercentText() + SignupDirectDepositActivity.this.getString(R.string.signup_dd_percent_paycheck);
                        break;
                }

                request.devicefingerprint = LptUtil.getDeviceFingerprint(SignupDirectDepositActivity.this);

                // The 138 and 139 values given here are the same reason codes that onServiceResult
                // checks for success and failure.
                GatewayAPIManager.getInstance().sendPacket(SignupDirectDepositActivity.this,
                        new SendNotificationPacket(request),
                        138,
                        139);

                // The event is logged right after the send is queued, before any reply arrives, so
                // it records the tap and not the result.
                Map<String, String> event = new HashMap<String, String>();
                event.put("context.prop.type", request.templatename);
                AppHelper.logEventWithDeviceId("regV2.action.directDepositContinueTap", event);
            }
        });

        AppHelper.logEventWithDeviceId("regV2.state.directDepositShown", null);
        // Only the primary email is prefilled; the employer email always starts empty.
        RegisterCardRequest registrationRequest = RegistrationV2Manager.getInstance().getRegisterCardRequest();
        // The email is prefilled from the pending registration request; failing that, the e-mail
        // address returned with the OOW quiz is used.
        if(registrationRequest != null && !LptUtil.isNullOrEmpty(registrationRequest.email))
        {
            this.emailInput.setText(registrationRequest.email);
        }
        else if(RegistrationV2Manager.getInstance().emailAddress != null)
        {
            this.emailInput.setText(RegistrationV2Manager.getInstance().emailAddress);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removing the listener here mirrors the registration in onCreate.
        GatewayAPIManager.getInstance().removeListener(this);
    }

    @Override
    public void onServiceResult(int requestCode, int reason, final Object response)
    {
        super.onServiceResult(requestCode, reason, response);

        // Only results with this request code are handled; other codes reach the base class call
        // above and are otherwise ignored here.
        final int REQUEST_SEND_DD_NOTIFICATION = 201;

        final int _reason = reason;
        final int _requestCode = requestCode;

        // The result is handled on the UI thread because it hides the progress dialog and opens
        // dialogs.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if (_requestCode == REQUEST_SEND_DD_NOTIFICATION) {
                    // Success opens the dialog with id 3301, whose Continue button leads to
                    // CongratulationActivity.
                    if (_reason == 138) {
                        hideProgressDialog();
                        showDialogById(3301);
                    } else if (_reason == 139) {
                        hideProgressDialog();

                        Map<String, String> event = new HashMap<String, String>();
                        String errorCodesString = GdcResponse.getErrorCodesString((GdcResponse) response);
                        event.put("context.prop.server_errorcode", errorCodesString);
                        AppHelper.logEventWithDeviceId("regV2.state.directDepositFailed", event);

                        showDialogById(3302);
                    }
                }
            }
        });
    }

    @Override
    public boolean isSessionRequired()
    {
        return false;
    }

    /**
     * Stores the error string in errorResources and sets or clears the error state, but shows no
     * tooltip; callers show it. The activity parameter is not read.
     */
    private boolean validateEmail(SignupDirectDepositActivity activity)
    {
        boolean isValid = true;

        if(!this.isEmailValid())
        {
            this.tooltipHelper.errorResources.put(this.emailInput, R.string.enter_valid_email);
            this.emailInput.setErrorState(true);
            isValid = false;
        }
        else
        {
            this.tooltipLayout.hide();
            this.emailInput.setErrorState(false);
        }

        return isValid;
    }

    /**
     * Unlike validateEmail, the failing branch stores the message without setting the error state;
     * the focus listener sets it.
     */
    private boolean validateEmployerEmail()
    {
        boolean isValid = true;

        if(!this.isEmployerEmailValid())
        {
            this.tooltipHelper.errorResources.put(this.employerEmailInput, R.string.enter_valid_email);
            isValid = false;
        }
        else
        {
            this.tooltipLayout.hide();
            this.employerEmailInput.setErrorState(false);
        }

        return isValid;
    }

    private void updateContinueButton(SignupDirectDepositActivity activity)
    {
        // Both email checks refresh the cached email fields as a side effect. The employer email
        // may be empty, and a fixed amount or a percentage counts only when its own option is
        // checked, so text left in a hidden field has no effect.
        boolean isEnabled = this.isEmailValid() &&
                this.isEmployerEmailValid() &&
                (this.totalPaycheckRadio.isChecked() ||
                        (this.amountPerPaycheckRadio.isChecked() && this.isAmountValid()) ||
                        (this.percentPerPaycheckRadio.isChecked() && this.isPercentValid()));
        this.continueButton.setEnabled(isEnabled);
    }

    private boolean isEmployerEmailValid()
    {
        // An empty address counts as valid, so the employer address is optional; a non-empty one
        // must pass isValidEmail.
        this.employerEmail = this.employerEmailInput.getText().toString();
        return LptUtil.isNullOrEmpty(this.employerEmail) || LptUtil.isValidEmail(this.employerEmail);
    }

    private boolean isEmailValid()
    {
        // Unlike the employer address, an empty primary address is rejected.
        this.email = this.emailInput.getText().toString();
        return !LptUtil.isNullOrEmpty(this.email) && LptUtil.isValidEmail(this.email);
    }

    private boolean isAmountValid()
    {
        // The accepted range is 100 to 1000000 pennies, that is 1.00 to 10,000.00; for example, 99
        // fails and 100 passes.
        return !LptUtil.isNullOrEmpty(this.amountField.getText().toString()) && this.amountField.getPennies() >= 100 && this.amountField.getPennies() <= 1000000;
    }

    private boolean isPercentValid()
    {
        boolean isValid = false;
        if(!LptUtil.isNullOrEmpty(this.percentInput.getText().toString()))
        {
            // The percent sign is removed before parsing, so "12.50%" is read as 12.5, which lies
            // inside the accepted 1 to 100 range.
            double val = Double.parseDouble(getPercentText());
            if(val >= 1L && val <= 100L)
            {
                isValid = true;
            }
        }

        return isValid;
    }

    private String getPercentText()
    {
        // Used by validation, by the request text and by PercentWatcher's cursor placement, and
        // all of them rely on only the trailing percent sign being removed.
        return this.percentInput.getText().toString().replace("%", "");
    }

    public void onSignUpLaterClick(View view)
    {
        AppHelper.logEventWithDeviceId("regV2.action.directDepositLaterTap", null);
        RegistrationV2Manager.getInstance();
        // finish removes this screen, so pressing back from CongratulationActivity does not return
        // to it.
        launchActivity(CongratulationActivity.class);
        finish();
    }

    private void selectDepositType(int n)
    {
        this.depositType = n;
        // The stored depositType keeps the raw number, while this branch uses its ordinal, as the
        // inline labels show.
        int depositType = IntEnums.ordinal(n);
        if (depositType == 0) { // Total Paycheck
            amountPerPaycheckRadio.setChecked(false);
            amountField.setVisibility(View.INVISIBLE);
            percentPerPaycheckRadio.setChecked(false);
            percentInput.setVisibility(View.INVISIBLE);
            // Clearing a hidden field's text fires its watcher, which hides the tooltip and
            // recomputes the Continue state.
            amountField.setText("");
            percentInput.setText("");
            amountField.setErrorState(false);
            percentInput.setErrorState(false);
        } else if (depositType == 1) { // AmountPerPaycheck
            totalPaycheckRadio.setChecked(false);
            percentPerPaycheckRadio.setChecked(false);
            percentInput.setVisibility(View.INVISIBLE);
            percentInput.setText("");
            percentInput.setErrorState(false);
        } else if (depositType == 2) { // PercentPerPaycheck
            totalPaycheckRadio.setChecked(false);
            amountPerPaycheckRadio.setChecked(false);
            amountField.setVisibility(View.INVISIBLE);
            amountField.setText("");
            amountField.setErrorState(false);
        }

        this.tooltipLayout.hide();
    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        // These ids match the values passed to showDialogById in onServiceResult.
        final int DIALOG_DIRECT_DEPOSIT_SUCCESS = 3301;
        final int DIALOG_DIRECT_DEPOSIT_FAIL = 3302;

        final HoloDialog dialog = new HoloDialog(this);

        switch (id) {
            case DIALOG_DIRECT_DEPOSIT_SUCCESS:
                dialog.setIconResource(R.drawable.ic_email_dd);
                dialog.setMessage(getString(R.string.deposit_signup_success_msg1));
                dialog.setSecondaryMessage(getString(R.string.deposit_signup_success_msg2));
                dialog.setPositiveButton(R.string.continue_str, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // After the notification succeeds, the flow continues exactly like the
                        // "sign up later" path, and this screen is finished.
                        dialog.dismiss();
                        RegistrationV2Manager.getInstance();
                        launchActivity(CongratulationActivity.class);
                        finish();
                    }
                });
            break;
            case DIALOG_DIRECT_DEPOSIT_FAIL:
                dialog.setAlertIcon();
                dialog.setMessage(getString(R.string.deposit_signup_failure));
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
                break;
        }
        return dialog;
    }

    /**
     * Any edit clears the amount error at once; the range check runs again only on focus loss or
     * through updateContinueButton.
     */
    private class AmountWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            tooltipLayout.hide();
            amountField.setErrorState(false);
            updateContinueButton(SignupDirectDepositActivity.this);
        }
    }

    private class PercentWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            String text = percentInput.getText().toString();
            // The formatting flag together with removing the watcher stops the setText below from
            // re-entering this method.
            if(!LptUtil.isNullOrEmpty(text) && !SignupDirectDepositActivity.this.formatting)
            {
                SignupDirectDepositActivity.this.formatting = true;

                // format input
                percentInput.removeTextWatcher(this);
                // Removing the dot and parsing the digits as a penny count makes digits fill in
                // from the right; for example, "12.5%" becomes 125 pennies, and formatPlainAmount
                // then writes that as a two-decimal value.
                String formatted = LptUtil.formatPlainAmount(Money.fromPennies(Integer.parseInt(getPercentText().replace(".",""))));
                percentInput.setText(formatted + "%");
                // The cursor is placed just before the trailing percent sign, so further digits go
                // into the number.
                percentInput.setSelection(getPercentText().length());
                // The watcher is attached again only after the rewrite, so the next user edit is
                // formatted in the same way.
                percentInput.addTextWatcher(this);

                SignupDirectDepositActivity.this.formatting = false;
            }
            tooltipLayout.hide();
            percentInput.setErrorState(false);
            updateContinueButton(SignupDirectDepositActivity.this);
        }
    }

    /**
     * Editing clears any email error right away; the full check runs again on focus loss, on Done,
     * or through updateContinueButton.
     */
    private class EmailWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            tooltipLayout.hide();
            emailInput.setErrorState(false);
            updateContinueButton(SignupDirectDepositActivity.this);
        }
    }

    /**
     * Mirrors EmailWatcher for the optional employer address.
     */
    private class EmployerEmailWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            tooltipLayout.hide();
            employerEmailInput.setErrorState(false);
            updateContinueButton(SignupDirectDepositActivity.this);
        }
    }
}
