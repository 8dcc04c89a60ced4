/*
 * Collects or confirms a postal address in an embedded EditAddressFragment and sends it on. In
 * registration mode the fields go to GARegistrationQASActivity and this screen ends. Otherwise the
 * address may first go through QAS verification (request 1) and password verification (request 2),
 * and is then returned to the caller as RESULT_OK extras. Each successful result calls proceed
 * again, so the checks run in order until none is left. A watcher on every field clears the
 * verified state on any edit, so changed text is verified again on the next continue.
 */
package com.aldania.core.activity.ga.registration;

import app.analytics.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.activity.settings.VerifyPasswordActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.fragment.EditAddressFragment;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import logging.AppLogger;

public class GARegistrationAddressActivity extends RegistrationBaseActivity
{
    public EditAddressFragment addressFragment = null;

    public RegistrationDataManager dataManager;

    /**
     * Launch options: the password and address-validation flags switch on the extra steps proceed
     * runs outside registration mode.
     */
    public boolean passwordVerification;
    public boolean validateAddress;
    public boolean registrationMode;
    /**
     * Progress flags: addressVerified comes from the QAS result and is cleared by any edit;
     * addressEdited becomes true on the first change; passwordVerified comes from the password
     * result.
     */
    public boolean addressVerified;
    public boolean addressEdited;
    public boolean passwordVerified;

    public GARegistrationAddressActivity()
    {
        System.currentTimeMillis();
        passwordVerified = false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Read before super.onCreate so the countdown starts only outside registration mode; the
        // same extra is read again below.
        this.registrationMode = this.getIntent().getBooleanExtra("address_registration", false);
       if(!this.registrationMode)
        {
			// Start the countdown
			this.startCountDown(-1);
        }

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_ga_registration_address);

        Intent intent = this.getIntent();
        this.registrationMode = intent.getBooleanExtra("address_registration", false);
        // Callers can set the title; without the extra the verify-address title is used.
        int title = intent.getIntExtra("address_screen_title", R.string.registration_address_verify);
        titleBar.setTitleFromResource(title, R.string.continue_str, !this.registrationMode);

        this.passwordVerification = intent.getBooleanExtra("password_verification", false);
        this.validateAddress = intent.getBooleanExtra("address_validate", false);

        dataManager = CoreServices.instance.registrationDataManager;

        // Get the address fragment
        addressFragment = (EditAddressFragment) getSupportFragmentManager().findFragmentById(R.id.address_fragment);

        // Set up the address fragment to validate the input fields
        ValidateWatcher watcher = new ValidateWatcher();
        // One watcher on all five fields means an edit to any of them, including the second street
        // line, cancels a previous verification.
        addressFragment.streetLine1.addTextWatcher(watcher);
        addressFragment.streetLine2.addTextWatcher(watcher);
        addressFragment.cityInput.addTextWatcher(watcher);
        addressFragment.stateInput.addTextWatcher(watcher);
        addressFragment.zipInput.addTextWatcher(watcher);

        boolean business = intent.getBooleanExtra("address_business",false);

        TextView addressLabel = findViewById(R.id.address_info_txt);
        // The business prompt always replaces the label; otherwise the layout text is kept, and
        // the default prompt is used only if that text is empty.
        if (business)
            addressLabel.setText(R.string.registration_address_business_prompt);
        else {
            String txt = addressLabel.getText().toString();
            if (LptUtil.isNullOrEmpty(txt)) {
                addressLabel.setText(R.string.registration_address_please_verify);
            }
        }

        // Outside registration the inner background is removed and the label uses the smaller grey
        // style.
        if (!this.registrationMode)
        {
            View backgroundLayout = findViewById(R.id.layout_inside_bg);
            backgroundLayout.setBackground(null);
            View greyBackground = findViewById(R.id.layout_bg);
            greyBackground.setBackgroundResource(R.drawable.a_background_main);
            addressLabel.setTextAppearance(this, R.style.TextSmall_Grey);
        }

        titleBar.setRightButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // validateFields returns -1 when every field passes, otherwise a string resource
                // id; only the unsupported-state id opens a dialog here, and any other id leaves
                // the screen as it is.
                int valid = addressFragment.validateFields();

                if (valid == -1)
                    proceed();

                else if (valid == R.string.validation_unsupported_state_long){
                    final HoloDialog holoDialog = new HoloDialog(GARegistrationAddressActivity.this);
                    holoDialog.setMessageRes(valid);
                    holoDialog.setCancelable(false);
                    holoDialog.setAlertIcon();
                    // Exit ends registration with the shared data; the edit button only dismisses
                    // the dialog so the user can change the state.
                    holoDialog.setNegativeButton(R.string.dialog_exit_registration, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GARegistrationAddressActivity.this.finishRegistration(dataManager, true);
                        }
                    });
                    holoDialog.setPositiveButton(R.string.dialog_edit_address, LptUtil.createDismissListener(holoDialog));

                    holoDialog.show();
                }
            }
        });

        this.setupAddress(intent);
    }

    /**
     * Only afterTextChanged does anything; it marks the address edited and unverified.
     */
    public final class ValidateWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            addressVerified = false;
            addressEdited = true;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // The returned address is loaded on both outcomes; on OK the verified flag is set
            // after loading, so it stays true even if loading the fields fires the watcher.
            case 1:
                if (resultCode == RESULT_OK)
                {
                    setupAddress(data);
                    addressVerified = true;
                    proceed();
                }
                else
                {
                    // On cancel the result data may be null, in which case setupAddress logs an
                    // error and the fields keep their text.
                    setupAddress(data);
                    addressVerified = false;
                }
                break;

            // Password step: only a confirmed result continues; otherwise the user stays here and
            // the next continue asks again.
            case 2:
                if (resultCode == RESULT_OK)
                {
                    // Take the password confirmed state and save it
                    passwordVerified = true;
                    proceed();
                }
                else
                    passwordVerified = false;

                break;

            default:
                break;
        }
    }

    /**
     * Example outside registration with both checks on and the address edited: the first call
     * starts QAS; QAS OK calls proceed, which starts the password step; password OK calls proceed,
     * which returns the address.
     */
    public final void proceed()
    {
        if (this.registrationMode)
        {
            String street1 = this.addressFragment.getStreetLine1();
            String street2 = this.addressFragment.getStreetLine2();
            String city = this.addressFragment.getCity();
            String state = this.addressFragment.getState();
            String zip = this.addressFragment.getZip();

            Intent qasIntent = new Intent(this, GARegistrationQASActivity.class);
            qasIntent.putExtra("address_street", street1);
            qasIntent.putExtra("address_street_2", street2);
            qasIntent.putExtra("address_city", city);
            qasIntent.putExtra("address_state", state);
            qasIntent.putExtra("address_zip", zip);
            qasIntent.putExtra("address_registration", true);
            qasIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(qasIntent);
            // No data manager is passed, so the shared registration data is not used while moving
            // on to QAS.
            this.finishRegistration(null, false);
        }
        else
        {
            // QAS runs only when validation was requested, the user changed something, and it has
            // not already been verified; an untouched prefilled address skips QAS.
            if (this.validateAddress && this.addressEdited && !addressVerified)
            {
                Intent intent = new Intent(this, GARegistrationQASActivity.class);

                String street1 = this.addressFragment.getStreetLine1();
                String street2 = this.addressFragment.getStreetLine2();
                String city = this.addressFragment.getCity();
                String state = this.addressFragment.getState();
                String zip = this.addressFragment.getZip();

                intent.putExtra("address_street", street1);
                intent.putExtra("address_street_2", street2);
                intent.putExtra("address_city", city);
                intent.putExtra("address_state", state);
                intent.putExtra("address_zip", zip);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivityForResult(intent, 1);
            }
            else if (this.passwordVerification && !passwordVerified)
            {
                Intent passwordIntent = new Intent(this, VerifyPasswordActivity.class);
                passwordIntent.putExtra("code_msg", this.getString(R.string.settings_general_password_msg));
                passwordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivityForResult(passwordIntent, 2);
            }
            else
            {
                // Last step: the current field values go back to the caller as a result.
                Intent intent = new Intent();

                String street1 = this.addressFragment.getStreetLine1();
                String street2 = this.addressFragment.getStreetLine2();
                String city = this.addressFragment.getCity();
                String state = this.addressFragment.getState();
                String zip = this.addressFragment.getZip();

                intent.putExtra("address_street", street1);
                intent.putExtra("address_street_2", street2);
                intent.putExtra("address_city", city);
                intent.putExtra("address_state", state);
                intent.putExtra("address_zip", zip);
                setResult(RESULT_OK, intent);
                this.finishRegistration(null, false);
            }
        }
    }

    public final void setupAddress(Intent intent)
    {
        // A null intent is logged and reported with a NullPointerException, and the fields keep
        // their current values.
        if (intent == null)
        {
            String errorMsg = "No data to set in setupAddress!";
			AppLogger.logError(errorMsg);
			AppHelper.logException(errorMsg, new NullPointerException("ERROR_SETUP_ADDRESS_WITHOUT_INTENT"));
        }
		else
			this.addressFragment.loadFromIntent(intent);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }
}
