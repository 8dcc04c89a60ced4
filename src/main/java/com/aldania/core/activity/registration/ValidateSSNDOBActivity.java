/*
 * Drives a registration step that checks the last four SSN digits and a date of birth with the
 * gateway. When signUpResponse.requirescrvremoval is set, it also collects a four-digit ATM PIN
 * and sets it to activate the card. onCreate registers the activity as a gateway listener and sets
 * up the fields for one of these two modes. onNextClick checks the fields locally and sends the
 * request, and onServiceResult handles the reply codes, sending the PIN request after a successful
 * check. Text watchers keep pin, confirmPin and pinValid current, and createDialog builds the date
 * picker and message dialogs that showDialogById asks for.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.PickyDatePickerDialog;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptImageView;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.SetATMPinPacket;
import com.aldania.core.network.gateway.registration.ValidateSSNDOBPacket;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class ValidateSSNDOBActivity extends BaseActivity {
    public RegistrationV2Manager registrationManager;
    public GatewayAPIManager gatewayManager;

    public GoBankTextInput ssnInput;
    public GoBankTextInput dobInput;
    public ToolTipLayoutHelper toolTipHelper;
    public ToolTipLayout toolTipLayout;
    public GoBankTextInput atmPinInput;
    public GoBankTextInput confirmPinInput;
    /**
     * Counts only replies carrying error code 10069; dialog 3402 sends the user back to the
     * welcome screen once this reaches 3.
     */
    public int attemptCount = 0;

    /**
     * Set in onCreate to one of two strings by mode, and used by dialog 3401 and the default
     * message dialog.
     */
    public int errorMessageRes;
    // UI state elements
    public String pin = "";
    /**
     * Both PIN strings hold the sanitized field text and are rewritten by the text watchers on
     * every edit.
     */
    public String confirmPin = "";
    /**
     * Written only by refreshPinValidity; when true, onNextClick skips all PIN checks.
     */
    public boolean pinValid = false;

    /**
     * These starting values are replaced in onCreate, and the date listener updates them after
     * each pick; createDialog opens the picker at them.
     */
    public int birthYear = 1990;
    public int birthMonth = 0;
    public int birthDay = 1;

    public final PickyDatePickerDialog.OnDateSetListener dateSetListener = new PickyDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(int year, int month, int day)
        {
            // Storing the pick means a picker built later by createDialog starts at the last
            // chosen date instead of the default.
            ValidateSSNDOBActivity.this.birthYear = year;
            ValidateSSNDOBActivity.this.birthMonth = month;
            ValidateSSNDOBActivity.this.birthDay = day;
            // month is zero-based, which GregorianCalendar takes as is. The visible text
            // becomes e.g. "03/15/2006", and this string is what onNextClick sends as the DOB.
            ValidateSSNDOBActivity.this.dobInput.setText(DateFormat.format("MM/dd/yyyy", new GregorianCalendar(year, month, day)));
        }
    };

    @Override
    public void onServiceResult(final int type, final int code, final Object data) {
        super.onServiceResult(type, code, data);
        // Every branch touches views or dialogs, so the handling is posted to the UI thread
        // whichever thread delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only type 201 is handled here; results of any other type are left to the base
                // class call above.
                if(type == 201) {
                    switch(code) {
                        // SSN/DOB validated
                        case 116:
                            // In activation mode the progress dialog stays up, because the PIN
                            // request follows at once and case 118 or 119 hides it.
                            if(ValidateSSNDOBActivity.this.registrationManager.signUpResponse.requirescrvremoval) {
                                // Set the ATM pin:
                                AppHelper.logEventWithDeviceId("regV2.action.activateCardTried", null);
                                synchronized (gatewayManager) {
                                    // confirmPin is sent, not pin; before any request went out,
                                    // onNextClick or refreshPinValidity required the two to be
                                    // equal. Its outcome comes back as code 118 on success or 119
                                    // on failure.
                                    gatewayManager.sendPacket(ValidateSSNDOBActivity.this, new SetATMPinPacket(confirmPin), 118, 119);
                                }
                            } else {
                                hideProgressDialog();
                                ValidateSSNDOBActivity.this.launchActivity(CreateUserActivity.class);
                                ValidateSSNDOBActivity.this.finish();
                            }
                            break;

                        // SSN/DOB validation failed
                        case 117:
                            // A failure reply carries the parsed response object, so the cast
                            // relies on the packet handler passing that type for code 117.
                            ValidateSSNDOBPacket.ValidateSSNDOBResponse response = (ValidateSSNDOBPacket.ValidateSSNDOBResponse) data;

                            HashMap<String, String> additionalParams = new HashMap<String, String>();
                            // All error codes of the reply are logged as one string, even though
                            // only the first matching code below picks the UI response.
                            additionalParams.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(response));
                            AppHelper.logEventWithDeviceId("regV2.state.validateSSNDOBFailed", additionalParams);

                            // Validate SSN/DOB failed.
                            if(GdcResponse.findErrorCode(response, 10066)) {
                                ssnInput.setErrorState(true);
                                toolTipLayout.showError(ssnInput, R.string.activate_card_invalid_ssn_error);
                            } else if(GdcResponse.findErrorCode(response, 10067)) {
                                dobInput.setErrorState(true);
                                toolTipLayout.showError(dobInput, R.string.activate_card_invalid_dob_error);
                            } else if(GdcResponse.findErrorCode(response, 10074)) {
                                showDialogById(3401);
                            } else if(GdcResponse.findErrorCode(response, 10069)) {
                                // The counter is raised before the dialog appears, so its OK
                                // handler already sees the new count; on the third such failure,
                                // OK leaves the screen.
                                attemptCount++;
                                showDialogById(3402);
                            } else {
                                showDialogById(1904);
                            }

                            hideProgressDialog();
                            break;

                        // ATM pin set
                        case 118:
                            hideProgressDialog();
                            if(ValidateSSNDOBActivity.this.registrationManager.signUpResponse.requirescrvremoval) {
                                AppHelper.logEventWithDeviceId("regV2.state.activateCardSuccess", null);
                            }
                            // Switches to the success layout instead of starting a new activity,
                            // so the button set up in onCreate decides where the user goes next.
                            findViewById(R.id.activate_card_layout).setVisibility(View.GONE);
                            findViewById(R.id.activate_card_success_layout).setVisibility(View.VISIBLE);
                            break;

                        // Setting the ATM pin failed
                        case 119:
                            hideProgressDialog();
                            showDialogById(1904);
                            GdcResponse pinResponse = (GdcResponse)data;

                            HashMap<String, String> pinFailureParams = new HashMap<String, String>();
                            pinFailureParams.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(pinResponse));
                            AppHelper.logEventWithDeviceId("regV2.state.activateCardFailed", pinFailureParams);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be in place before any findViewById call below.
        setContentLayout(R.layout.activity_validate_ssndob, 4);

        registrationManager = RegistrationV2Manager.getInstance();
        gatewayManager = GatewayAPIManager.getInstance();

        // Registration here pairs with removeListener in onDestroy, and onServiceResult only runs
        // while the activity is registered.
        gatewayManager.addListener(this);

        ssnInput = (GoBankTextInput)findViewById(R.id.activate_card_last_4_ssn);
        dobInput = (GoBankTextInput)findViewById(R.id.activate_card_dob);

        this.ssnInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] ssnFilters = new InputFilter[2];
        ssnFilters[0] = new CharFilterUtil.DigitFilter();
        // The length filter stops input at four characters, so typing 12345 leaves 1234. That is
        // why onNextClick only has to catch SSNs shorter than four digits.
        ssnFilters[1] = new InputFilter.LengthFilter(4);
        this.ssnInput.setFilters(ssnFilters);

        // TYPE_NULL gives the field no text input, so its text changes only through the date
        // listener. Both a click and gaining focus open picker dialog 1903.
        this.dobInput.setInputType(InputType.TYPE_NULL);
        this.dobInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ValidateSSNDOBActivity.this.showDialogById(1903);
            }
        });
        this.dobInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus) {
                    // The keyboard is hidden first, so it does not stay open over the picker when
                    // focus moves here from a text field.
                    UiActions.hideKeyboard(ValidateSSNDOBActivity.this, v);
                    ValidateSSNDOBActivity.this.showDialogById(1903);
                }
            }
        });

        this.toolTipLayout = ((ToolTipLayout)findViewById(R.id.ssn_tooltip_layout));
        this.toolTipHelper = new ToolTipLayoutHelper(this.toolTipLayout);
        this.toolTipHelper.showTipOnEmpty(this.ssnInput);
        this.toolTipHelper.showTipOnEmpty(this.dobInput);

        this.atmPinInput = ((GoBankTextInput)findViewById(R.id.activate_card_create_pin));
        this.confirmPinInput = ((GoBankTextInput)findViewById(R.id.activate_card_confirm_pin));

        LptImageView titleIcon = (LptImageView)findViewById(R.id.title_icon);
        // requirescrvremoval selects activation mode. It shows the PIN fields, sets their digit
        // and length limits, masking and watchers, and picks the title, the detail text and the
        // general error message.
        if(this.registrationManager.signUpResponse.requirescrvremoval) {
            titleIcon.setImageResource(R.drawable.ic_validate_ssndob);

            this.atmPinInput.setVisibility(View.VISIBLE);
            this.confirmPinInput.setVisibility(View.VISIBLE);

            InputFilter[] pinFilters = new InputFilter[2];
            pinFilters[0] = new CharFilterUtil.DigitFilter();
            pinFilters[1] = new InputFilter.LengthFilter(4);

            this.atmPinInput.setFilters(pinFilters);
            this.atmPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            this.atmPinInput.setTransformationMethod(new PasswordTransformationMethod());
            this.confirmPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            this.confirmPinInput.setTransformationMethod(new PasswordTransformationMethod());
            // Unlike the first PIN field, the filters here are set after the input type, with the
            // same digit and four-character limits.
            this.confirmPinInput.setFilters(new InputFilter[]{new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)});

            this.atmPinInput.addTextWatcher(new AtmPinWatcher());
            this.confirmPinInput.addTextWatcher(new AtmPinConfirmWatcher());

            this.toolTipHelper.tipResources.put(atmPinInput, R.string.hint_atm_pin);
            // When confirm gains focus, a PIN that is not four digits or that fails
            // LptUtil.isValidAtmPin marks the first PIN field with an error. The message resource
            // is stored in the helper's errorResources map under that field.
            this.toolTipHelper.attachFocusListener(confirmPinInput, new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if(ValidateSSNDOBActivity.this.pin.length() != 4) {
                            atmPinInput.setErrorState(true);
                            toolTipHelper.errorResources.put(atmPinInput, R.string.dialog_atm_pin_length);
                        } else if(!LptUtil.isValidAtmPin(pin)) {
                            atmPinInput.setErrorState(true);
                            toolTipHelper.errorResources.put(atmPinInput, R.string.dialog_atm_pin_policy_violation);
                        }
                    }
                }
            });
            this.toolTipHelper.attachFocusListener(atmPinInput, null);
            this.toolTipHelper.showTipOnEmpty(atmPinInput);
            this.toolTipHelper.showTipOnEmpty(confirmPinInput);

            errorMessageRes = R.string.activate_card_general_error;

            ((TextView)findViewById(R.id.validate_ssn_dob_title)).setText(R.string.activate_card);
            findViewById(R.id.validate_ssn_dob_detail).setVisibility(View.VISIBLE);
        } else {
            titleIcon.setImageResource(R.drawable.ic_create_user);
            this.atmPinInput.setVisibility(View.GONE);
            this.confirmPinInput.setVisibility(View.GONE);

            // Without card activation the PIN fields are hidden, and their empty strings are never
            // checked, since onNextClick runs PIN checks only in activation mode.
            errorMessageRes = R.string.activate_card_for_create_user_general_error;
            ((TextView)findViewById(R.id.validate_ssn_dob_title)).setText(R.string.activate_card_create_secure_login);
            findViewById(R.id.validate_ssn_dob_detail).setVisibility(View.GONE);
        }

        Button createLoginButton = (Button)findViewById(R.id.btn_create_login);
        // requiresusercreation sets this button to open CreateUserActivity and shows the Later
        // link. Otherwise the button goes to login and the link is hidden.
        if (this.registrationManager.signUpResponse.requiresusercreation) {
            createLoginButton.setText(R.string.activate_card_create_secure_login);
            createLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ValidateSSNDOBActivity.this.launchActivity(CreateUserActivity.class);
                    ValidateSSNDOBActivity.this.finish();
                }
            });

            findViewById(R.id.btn_later_link).setVisibility(View.VISIBLE);
        } else {
            // Make the "Create Login" button into a "Login" button and hide the "Later" link
            createLoginButton.setText(R.string.login);
            createLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationV2Manager.goToLogin(ValidateSSNDOBActivity.this);
                }
            });

            findViewById(R.id.btn_later_link).setVisibility(View.GONE);
        }

        Calendar localCalendar = Calendar.getInstance();
        // The picker's default date is exactly 18 years before today, with the same month and day.
        this.birthYear = localCalendar.get(Calendar.YEAR) - 18;
        this.birthMonth = localCalendar.get(Calendar.MONTH);
        this.birthDay = localCalendar.get(Calendar.DAY_OF_MONTH);

        if(this.registrationManager.signUpResponse.requirescrvremoval) {
            AppHelper.logEventWithDeviceId("regV2.state.activateCardShown", null);
        } else {
            AppHelper.logEventWithDeviceId("regV2.state.validateSSNDOBShown", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops gateway results from reaching this activity after it is
        // destroyed.
        gatewayManager.removeListener(this);
    }

    @Override
    public boolean allowsBackNavigation() {
        return false;
    }

    /**
     * The checks form one else-if chain in the order SSN empty, SSN length, DOB empty, then PIN
     * length, policy and match. So each click flags at most one field, and a form with an empty
     * SSN and no DOB shows only the SSN error.
     */
    public void onNextClick(View btn) {
        toolTipLayout.hide();

        ArrayList<GoBankTextInput> errorFields = new ArrayList<GoBankTextInput>();

        boolean hasErrors = false;

        if(this.ssnInput.getText().length() == 0) {
            errorFields.add(ssnInput);

            hasErrors = true;
            this.ssnInput.setErrorState(true);
            toolTipHelper.errorResources.put(this.ssnInput, R.string.activate_card_input_ssn_error);
        } else if(this.ssnInput.getText().length() != 4) {
            errorFields.add(ssnInput);

            hasErrors = true;
            this.ssnInput.setErrorState(true);
            toolTipHelper.errorResources.put(this.ssnInput, R.string.activate_card_invalid_ssn_error);
        } else if(this.dobInput.getText().length() == 0) {
            errorFields.add(dobInput);
            hasErrors = true;
            this.dobInput.setErrorState(true);
            toolTipHelper.errorResources.put(this.dobInput, R.string.activate_card_input_dob_error);
        }
        else if(registrationManager.signUpResponse.requirescrvremoval && !pinValid) {
            if(this.pin.length() != 4) {
                errorFields.add(atmPinInput);
                hasErrors = true;
                atmPinInput.setErrorState(true);
                toolTipHelper.errorResources.put(atmPinInput, R.string.activate_card_input_pin_error);
            } else if(!LptUtil.isValidAtmPin(pin)) {
                errorFields.add(atmPinInput);
                hasErrors = true;
                atmPinInput.setErrorState(true);
                toolTipHelper.errorResources.put(atmPinInput, R.string.dialog_atm_pin_policy_violation);
            } else if(!pin.equals(confirmPin)) {
                errorFields.add(confirmPinInput);
                hasErrors = true;
                confirmPinInput.setErrorState(true);
                toolTipHelper.errorResources.put(confirmPinInput, R.string.dialog_atm_pin_no_match);
            }
        }

        // Only the first flagged field gets a visible tooltip, using the message stored for it
        // just above.
        if(hasErrors && errorFields.size() > 0) {
            GoBankTextInput firstError = errorFields.get(0);
            if(toolTipHelper.errorResources.containsKey(firstError)) {
                toolTipLayout.showError(firstError, toolTipHelper.errorResources.get(firstError));
            } else {
                toolTipLayout.hide();
            }
        }

        if(!hasErrors) {
            UiActions.hideKeyboard(this, btn);

            // The progress dialog stays up until onServiceResult hides it for code 116 outside
            // activation mode, or for codes 117, 118 or 119.
            showProgressDialog(R.string.loading);
            // The DOB sent is the MM/dd/yyyy text written by the date listener, and the SSN is the
            // raw field text of four digits.
            ValidateSSNDOBPacket.ValidateSSNDOBRequest request = new ValidateSSNDOBPacket.ValidateSSNDOBRequest(ssnInput.getText().toString(), dobInput.getText().toString());
            gatewayManager.validateSsnDob(request, this);
        }

    }

    public void onLaterClick(View v) {
        RegistrationV2Manager.goToPreLoginWelcome(this);
    }

    @Override
    public Dialog createDialog(int id) {
        Dialog dialog;
        switch(id) {
            case 1903:
                Calendar cal = Calendar.getInstance();
                // The picker opens at the stored birth fields and cannot go past today; setMaxDate
                // takes day, month and year in that order.
                dialog = new PickyDatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
                ((PickyDatePickerDialog)dialog).setMaxDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
                break;
            // Dialogs 3401 and 3402 return directly and cannot be cancelled, so the user has to
            // press OK. For 3401, pressing OK always leaves for the welcome screen.
            case 3401:
                final HoloDialog messageDialog = new HoloDialog(this);
                messageDialog.setMessageRes(errorMessageRes);
                messageDialog.setAlertIcon();
                messageDialog.setCancelable(false);
                messageDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        RegistrationV2Manager.goToPreLoginWelcome(ValidateSSNDOBActivity.this);
                    }
                });
                return messageDialog;

            case 3402:
                final HoloDialog finalDialog = new HoloDialog(this);
                finalDialog.setMessageRes(R.string.validate_ssn_dob_invalid_message);
                finalDialog.setAlertIcon();
                finalDialog.setCancelable(false);
                finalDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalDialog.dismiss();
                        // Below three failures OK only closes the dialog so the user can try
                        // again; at three or more it leaves for the welcome screen.
                        if (ValidateSSNDOBActivity.this.attemptCount >= 3) {
                            RegistrationV2Manager.goToPreLoginWelcome(ValidateSSNDOBActivity.this);
                        }
                    }
                });
                return finalDialog;

            default:
                // Dialog 1904 and any other unknown id get a plain message dialog with the mode's
                // general error text.
                dialog = HoloDialog.showMessageResDialog(this, errorMessageRes);
                break;
        }
        return dialog;
    }

    /**
     * A PIN is valid only when it is four characters long, equals the confirmation and passes
     * LptUtil.isValidAtmPin. For example, pin 1234 with confirmation 123 fails the match, so
     * pinValid becomes false and the confirm field's error state is cleared.
     */
    public static void refreshPinValidity(ValidateSSNDOBActivity node) {
        boolean valid = node.pin.length() == 4
                        && node.pin.equals(node.confirmPin);

        if (valid && !LptUtil.isValidAtmPin(node.pin))
        {
            valid = false;
        }

        node.pinValid = valid;

        if (valid)
        {
            // A valid pair shows a green check on the confirm field in place of an error icon.
            node.confirmPinInput.setErrorDrawable(R.drawable.ic_check_green);
        }
        else
        {
            node.confirmPinInput.clearErrorState();
        }
    }

    public final class AtmPinWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Both watchers call the shared refresh after each edit, so pinValid follows changes
            // to either field.
            pin = LptUtil.sanitize(atmPinInput.getText().toString());
            refreshPinValidity(ValidateSSNDOBActivity.this);
        }
    }

    public final class AtmPinConfirmWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            confirmPin = LptUtil.sanitize(confirmPinInput.getText().toString());
            refreshPinValidity(ValidateSSNDOBActivity.this);
        }
    }
}
