/*
 * Prefills the fields from the manager's saved request when there is one. Continue validates first
 * name, last name, e-mail and phone in that order, stopping at the first failure with an error on
 * that field. Valid values go into the manager's shared RegisterCardRequest, created on first use,
 * and the phone is also stored on the manager itself. The next step then follows from the skip
 * flag, the phone and the manager's verification check.
 */
package com.aldania.core.activity.registration;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.util.LptUtil;

/**
 * Registration form: name, e-mail and mobile number (with the SMS opt-in) for the card
 * registration. Continue either goes to mobile verification (SendMFACodeActivity) or, when
 * verification is not needed or "registration_skip_mobile_verification" is set (the user came
 * back to correct fields), submits the registration directly.
 */
public class RegistrationFormActivity extends RegistrationSubmitBaseActivity {
    public RegistrationV2Manager registrationManager;
    public EditText firstNameInput;
    public EditText lastNameInput;
    public EditText emailInput;
    public EditText phoneInput;
    public CheckBox smsOptInBox;
    /**
     * Read from the intent; false when the extra is absent.
     */
    public boolean skipMobileVerification;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_registration_form, 4);

        registrationManager = RegistrationV2Manager.getInstance();
        skipMobileVerification = getIntent().getBooleanExtra("registration_skip_mobile_verification", false);

        firstNameInput = (EditText) findViewById(R.id.edt_first_name);
        lastNameInput = (EditText) findViewById(R.id.edt_last_name);
        emailInput = (EditText) findViewById(R.id.edt_email);
        phoneInput = (EditText) findViewById(R.id.edt_mobile_phone);
        smsOptInBox = (CheckBox) findViewById(R.id.chk_sms_opt_in);

        // Coming back to correct errors: the fields keep what was entered before.
        RegisterCardRequest previous = registrationManager.getRegisterCardRequest();
        // Null on a first visit, which leaves every field and the opt-in box at their layout
        // defaults.
        if (previous != null) {
            firstNameInput.setText(previous.firstname);
            lastNameInput.setText(previous.lastname);
            emailInput.setText(previous.email);
            phoneInput.setText(previous.cellphone);
            smsOptInBox.setChecked(previous.smsoptin);
        }

        AppHelper.logEventWithDeviceId("regV2.state.registrationFormShown", null);
    }

    public void onContinueClick(View view) {
        String firstName = firstNameInput.getText().toString().trim();
        String lastName = lastNameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String phone = LptUtil.stripFormatting(phoneInput.getText().toString());

        if (LptUtil.isNullOrEmpty(firstName)) {
            firstNameInput.setError(getString(R.string.registration_error_first_name));
            return;
        }
        if (LptUtil.isNullOrEmpty(lastName)) {
            lastNameInput.setError(getString(R.string.registration_error_last_name));
            return;
        }
        if (!LptUtil.isValidEmail(email)) {
            emailInput.setError(getString(R.string.registration_error_email));
            return;
        }
        // The phone is optional: empty input skips the check, but any entered number must pass
        // isValidPhoneNumber.
        if (!LptUtil.isNullOrEmpty(phone) && !LptUtil.isValidPhoneNumber(phone)) {
            phoneInput.setError(getString(R.string.registration_error_phone));
            return;
        }

        // Reusing an existing request keeps whatever other fields it holds; only these five are
        // overwritten here.
        RegisterCardRequest request = registrationManager.registerCardRequest;
        if (request == null) {
            request = new RegisterCardRequest();
            registrationManager.registerCardRequest = request;
        }
        request.firstname = firstName;
        request.lastname = lastName;
        request.email = email;
        request.cellphone = phone;
        request.smsoptin = smsOptInBox.isChecked();
        registrationManager.cellphone = phone;

        AppHelper.logEventWithDeviceId("regV2.action.registrationFormSubmitted", null);
        // All three conditions must hold for verification. For example, with no skip flag but an
        // empty phone, the form submits directly, as there is no number to verify.
        if (!skipMobileVerification && !LptUtil.isNullOrEmpty(phone)
                && registrationManager.needsMobileVerification()) {
            launchActivity(SendMFACodeActivity.class);
            // finish removes this form, so Back from verification does not land on it.
            finish();
        } else {
            submitRegistration(true);
        }
    }
}
