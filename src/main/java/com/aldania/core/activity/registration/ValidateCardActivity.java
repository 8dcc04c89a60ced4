/*
 * Collects a card number, expiry month and year and a CVV, checks each field locally as the user
 * types or leaves it, and enables the Next button only when all four pass. Submitting sends the
 * raw field texts to GatewayAPIManager. Results come back through onServiceResult, which is
 * registered as a listener in onCreate and removed in onDestroy. A card-validation result either
 * starts a sign-up request or shows an error dialog. A sign-up result then routes to the next
 * registration screen, to login, or to a dialog built by createDialog from a numeric code.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.RegistrationSignUpRequest;
import com.aldania.core.data.gateway.RegistrationSignUpResponse;
import com.aldania.core.data.gateway.ValidateCardRequest;
import com.aldania.core.data.gateway.ValidateCardResponse;
import com.aldania.core.data.gdc.FundingDelayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.UiActions;
import com.aldania.core.util.CardNumberWatcher;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

/**
 * Fields are filled in onCreate, and the listeners set up there call the validators below on every
 * edit and focus change.
 */
public class ValidateCardActivity extends BaseActivity {
    public RegistrationV2Manager registrationManager;
    public GatewayAPIManager gatewayManager;
    public View cvvHelpView;
    public Button nextButton;

    public EditText cardNumberField;
    public EditText expireMonthField;
    public EditText expireYearField;
    public EditText cvvField;
    public TextView cardNumberError;
    public TextView expireDateError;
    public TextView cvvError;

    /**
     * Kept from the last card-validation result so that the funding-delay dialog built later in
     * createDialog can read its flex response.
     */
    public ValidateCardResponse validateCardResponse;
    /**
     * Kept from the last sign-up result so that the wrong-brand dialog can format its brand URL
     * and name.
     */
    public RegistrationSignUpResponse signUpResponse;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout(R.layout.activity_validate_card, 4);

        // The activity subscribes to gateway results here and unsubscribes in onDestroy, so
        // callbacks don't reach a destroyed screen.
        gatewayManager = GatewayAPIManager.getInstance();
        gatewayManager.addListener(this);

        AppHelper.logEventWithDeviceId("regV2.state.validateCardShown", null);

        // reset is called before getInstance, so the manager this screen keeps is taken after the
        // reset.
        RegistrationV2Manager.reset();
        registrationManager = RegistrationV2Manager.getInstance();

        cvvHelpView = findViewById(R.id.help_card_cvv);
        nextButton = (Button) findViewById(R.id.btn_next);
        cardNumberError = (TextView) findViewById(R.id.error_card_number);
        expireDateError = (TextView) findViewById(R.id.error_card_expire_date);
        cvvError = (TextView) findViewById(R.id.error_card_cvv);

        cardNumberField = (EditText) findViewById(R.id.edt_card_number);
        // Any edit re-evaluates the Next button and hides a stale card-number error; the error is
        // shown again only on focus loss.
        cardNumberField.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
                cardNumberError.setVisibility(View.GONE);
            }
        });
        // A second watcher on the same field is given the card type; isCardNumberValid strips
        // formatting, so whatever LptUtil.stripFormatting removes is not counted toward the 16
        // digits.
        cardNumberField.addTextChangedListener(new CardNumberWatcher(cardNumberField, ExternalCardTypeEnum.MASTER_CARD));
        cardNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateNextButton();
                // Errors are shown only when the user leaves the field, not while typing.
                if (hasFocus == false) {
                    setErrorVisible(cardNumberError, isCardNumberValid() == false);
                }
            }
        });

        expireMonthField = (EditText) findViewById(R.id.edt_card_expire_month);
        expireMonthField.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
                // reset the error text only if we have a valid year
                if (isExpireYearValid()) {
                    expireDateError.setVisibility(View.GONE);
                }
            }
        });
        expireMonthField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateNextButton();
                if (hasFocus == false) {
                    // Month and year share one error view, so leaving the month field with a valid
                    // month hides the error even if the year is still invalid.
                    setErrorVisible(expireDateError, isExpireMonthValid() == false);
                }
            }
        });

        expireYearField = (EditText) findViewById(R.id.edt_card_expire_year);
        expireYearField.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
                // reset the error text only if we have a valid month
                if (isExpireMonthValid()) {
                    expireDateError.setVisibility(View.GONE);
                }
            }
        });
        expireYearField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateNextButton();
                if (hasFocus == false) {
                    setErrorVisible(expireDateError, isExpireYearValid() == false);
                }
            }
        });

        cvvField = (EditText) findViewById(R.id.edt_card_cvv);
        cvvField.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
                cvvError.setVisibility(View.GONE);

                // Every edit that leaves exactly three digits hides the keyboard, because the CVV
                // is the last field.
                if (isCvvValid()) {
                    UiActions.hideKeyboard(ValidateCardActivity.this, cvvField);
                }
            }
        });
        cvvField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateNextButton();
                if (hasFocus == false) {
                    setErrorVisible(cvvError, isCvvValid() == false);
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate.
        gatewayManager.removeListener(this);
    }

    @Override
    public final boolean shouldShowHeader() {
        return false;
    }

    /**
     * Toggles the help view: GONE becomes VISIBLE, and any other state becomes GONE.
     */
    public void onCVVHelpClick(View view){
        if(null != cvvHelpView){
            if(View.GONE == cvvHelpView.getVisibility()){
                cvvHelpView.setVisibility(View.VISIBLE);
            }else{
                cvvHelpView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * While the CVV help is visible, the next touch anywhere only hides it; returning false
     * without calling super means the touch never reaches a button or field.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != cvvHelpView && View.VISIBLE == cvvHelpView.getVisibility()) {
            cvvHelpView.setVisibility(View.GONE);
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The button is enabled only when updateNextButton found all four fields valid.
     */
    public void onNextClick(View view) {
        /** hide the keyboard */
        UiActions.hideKeyboard(this, view);

        CoreServices.getUserState();
        // The submission goes through performAction with a numeric action rather than calling
        // validateCard directly.
        this.performAction(5);
    }

    /**
     * Valid means exactly 16 characters, all digits, after formatting is stripped; 15 digits or a
     * letter fails.
     */
    public final boolean isCardNumberValid() {
        String cardNumber = cardNumberField.getText().toString();
        cardNumber = LptUtil.stripFormatting(cardNumber);

        return cardNumber.length() == 16 && TextUtils.isDigitsOnly(cardNumber);
    }

    /**
     * The text must have two characters, both digits, with a value from 1 to 12: "07" passes,
     * while "7", "00" and "13" fail.
     */
    public final boolean isExpireMonthValid() {
        String expireMonth = expireMonthField.getText().toString();
        if (expireMonth.length() != 2) {
            return false;
        } else if (!TextUtils.isDigitsOnly(expireMonth)) {
            return false;
        }

        try {
            int expireMonthValue = Integer.parseInt(expireMonth);
            if (expireMonthValue >= 1 && expireMonthValue <= 12) {
                return true;
            }
        } catch (NumberFormatException e) { }

        return false;
    }

    /**
     * Any two digits pass, from "00" to "99"; no range or date check is made.
     */
    public final boolean isExpireYearValid() {
        String expireYear = expireYearField.getText().toString();

        return expireYear.length() == 2 && TextUtils.isDigitsOnly(expireYear);
    }

    /**
     * Exactly three digits are required, so a four-digit code fails.
     */
    public final boolean isCvvValid() {
        String cvv = cvvField.getText().toString();

        return cvv.length() == 3 && TextUtils.isDigitsOnly(cvv);
    }

    /**
     * Called from every watcher and focus listener, so the button state always reflects the
     * current texts; the null check skips the update when the button is not bound.
     */
    public void updateNextButton() {
        if (null != nextButton) {
            boolean isValid =
                    isCardNumberValid() &&
                    isExpireMonthValid() &&
                    isExpireYearValid() &&
                    isCvvValid();
            nextButton.setEnabled(isValid);
        }
    }

    /**
     * Maps a boolean to VISIBLE or GONE, so a hidden error takes no layout space.
     */
    public void setErrorVisible(TextView errorView, boolean visible) {
        errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The progress dialog shown here is hidden only when a result with request ID 109, 110 or 111
     * arrives.
     */
    @Override
    public final void validateCard() {
        showProgressDialog(R.string.loading);

        ValidateCardRequest validateCardRequest = new ValidateCardRequest();
        // The card number is sent as typed, including any formatting, not the stripped form used
        // for validation.
        validateCardRequest.cardnumber = cardNumberField.getText().toString();
        validateCardRequest.cvv = cvvField.getText().toString();
        validateCardRequest.expirationmonth = expireMonthField.getText().toString();
        validateCardRequest.expirationyear = expireYearField.getText().toString();

        gatewayManager.validateCard(validateCardRequest, this);
    }

    /**
     * Results may arrive off the UI thread, so all handling is posted with runOnUiThread before it
     * touches views or dialogs.
     */
    @Override
    public final void onServiceResult(int taskId, final int requestId, final Object payload) {
        super.onServiceResult(taskId, requestId, payload);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Results for any other task ID are ignored here after the base class has seen
                // them.
                if (taskId != 201)
                    return;

                switch(requestId) {
                    // The progress dialog stays up because the sign-up request sent here continues
                    // the same wait; the request object is sent with no fields set.
                    case 108: {
                        AppHelper.logEventWithDeviceId("regV2.action.validateCardSignUpTried", null);
                        RegistrationSignUpRequest signUpRequest = new RegistrationSignUpRequest();
                        gatewayManager.signUpRegistration(signUpRequest, ValidateCardActivity.this);
                        break;
                    }

                    // The error codes are checked in a fixed order and the first match picks the
                    // dialog, so a response that carries both 10065 and 10062 shows only the
                    // invalid-card dialog.
                    case 109: {
                        hideProgressDialog();

                        validateCardResponse = (ValidateCardResponse) payload;
                        if (GdcResponse.findErrorCode(validateCardResponse, 10065)) {
                            showDialogById(3101); // invalid card
                        } else if (GdcResponse.findErrorCode(validateCardResponse, 10062)) {
                            showDialogById(3102); // authentication failed
                        } else if (GdcResponse.findErrorCode(validateCardResponse, 10064)) {
                            showDialogById(3103); // invalid CVV
                        } else if (GdcResponse.findErrorCode(validateCardResponse, 10063)) {
                            showDialogById(3104); // invalid exp date
                        } else if (GdcResponse.findErrorCode(validateCardResponse, 10070)) {
                            showDialogById(3107); // expired card
                        } else if (GdcResponse.findErrorCode(validateCardResponse, 10071)) { // has funding delay
                            // The dialog built for this code reads validateCardResponse, which is
                            // assigned above before it is shown.
                            showDialogById(3105);
                        } else {

                            showDialogById(1904);
                        }
                        // The invalid-input event is logged after any dialog, including the
                        // generic one, with every server error code as a parameter.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(validateCardResponse));
                        AppHelper.logEventWithDeviceId("regV2.state.validateCardInvalidInput", params);
                        break;
                    }

                    // signUpResponse is stored before any dialog is shown because the wrong-brand
                    // dialog reads it, but the branch below reads the flow status from the
                    // manager's own signUpResponse.
                    case 110:
                        hideProgressDialog();
                        signUpResponse = (RegistrationSignUpResponse) payload;

                        switch (registrationManager.signUpResponse.flowstatus) {

                            case SignUpFlow_CardNumberOrCvvIsInvalid:
                                showDialogById(3101);
                                break;

                            // A COPPA lockout takes priority. Otherwise the lockout flag is
                            // cleared and a winback goes to the prospect SSN/DOB screen, while any
                            // other user goes to user creation; both paths close this screen.
                            case SignUpFlow_RetryCIP:
                            case SignUpFlow_RequiresRegistration:
                                registrationManager.getClass();
                                if(RegistrationV2Manager.isCoppaLockedOut()){
                                    showDialogById(3111);
                                } else if(registrationManager.signUpResponse.iswinback){
                                        RegistrationV2Manager.setCoppaLockout(false);
                                        registrationManager.getClass();
                                        launchActivity(ValidateProspectSSNDOBActivity.class);
                                        finish();
                                } else{
                                    RegistrationV2Manager.setCoppaLockout(false);
                                    registrationManager.getClass();
                                    launchActivity(CreateUserActivity.class);
                                    finish();
                                }
                                break;

                            case SignUpFlow_CardIsClosed:
                                showDialogById(3106);
                                break;

                            case SignUpFlow_CardHasExpired:
                                showDialogById(3107);
                                break;

                            // A card that is already registered still goes to SSN/DOB validation
                            // when either CRV removal or user creation is required; otherwise the
                            // user goes straight to login.
                            case SignUpFlow_CardIsRegistered:
                                if (registrationManager.signUpResponse.requirescrvremoval || registrationManager.signUpResponse.requiresusercreation) {
                                    launchActivity(ValidateSSNDOBActivity.class);
                                    finish();
                                } else {
                                    RegistrationV2Manager.goToLogin(ValidateCardActivity.this);
                                }
                                break;

                            // These statuses share one rule: if user creation is required, go to
                            // SSN/DOB validation; otherwise show the already-registered dialog
                            // with a login button.
                            case SignUpFlow_RegisteredNPNR:
                            case SignUpFlow_NPNRPersoEligible:
                            case SignUpFlow_NPNRRestrictedPersoEligible:
                            case SignUpFlow_NPNRRestricted:
                            case SignUpFlow_NPNRManualReview:
                                if (registrationManager.signUpResponse.requiresusercreation) {
                                    launchActivity(ValidateSSNDOBActivity.class);
                                    finish();
                                } else {
                                    showDialogById(3112);
                                }
                                break;

                            case SignUpFlow_CardBelongsToDifferentBrand:
                                showDialogById(3110);
                                break;

                            case SignUpFlow_DiscontinuedProduct:
                                showDialogById(3109); // not able to register this card
                                break;

                            // All three statuses lead to the same negative CIP screen, and this
                            // screen is closed.
                            case SignUpFlow_OFACDecline:
                            case SignUpFlow_RefundCard:
                            case SignUpFlow_OFACReview:
                                RegistrationV2Manager.getInstance().getClass();
                                launchActivity(CIPNegativeActivity.class);
                                finish();
                                break;

                            // Any status not listed above falls back to the generic error dialog.
                            default:
                                showDialogById(1904);
                                break;
                        }
                        break;

                    // Failed sign-up codes are grouped, and each group shares one dialog; groups
                    // are tested in order and anything unmatched shows the generic error.
                    case 111: {
                        hideProgressDialog();
                        if (GdcResponse.findErrorCode((RegistrationSignUpResponse) payload, new int[] {40501, 40506})) {
                            showDialogById(3101); // invalid card
                        } else if (GdcResponse.findErrorCode((RegistrationSignUpResponse) payload, new int[] {40507, 40508, 40509})) {
                            showDialogById(3108); // technical difficulties
                        } else if (GdcResponse.findErrorCode((RegistrationSignUpResponse) payload, 40510)) {
                            showDialogById(3109); // unable to register card
                        } else {
                            showDialogById(1904);
                        }
                        // The failure is logged after whichever dialog was chosen, with the full
                        // error-code string.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((RegistrationSignUpResponse) payload));
                        AppHelper.logEventWithDeviceId("regV2.state.validateCardSignUpFailed", params);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Builds the dialog for each code passed to showDialogById in onServiceResult; an unknown code
     * gets the generic validation error.
     */
    @Override
    public final Dialog createDialog(final int code) {
        switch(code) {
            case 3101:
                return HoloDialog.showMessageResDialog(this, R.string.reg_flow_invalid_card_number);

                case 3102:
                    return HoloDialog.showMessageResDialog(this, R.string.reg_flow_authenticate_failed);

            case 3103:
                return HoloDialog.showMessageResDialog(this, R.string.reg_flow_invalid_cvv);

            case 3104:
                return HoloDialog.showMessageResDialog(this, R.string.reg_flow_invalid_exp_date);

            // The cast assumes the last card-validation response carries a FundingDelayResponse,
            // which holds when code 10071 led here. The delay in minutes is passed twice, so the
            // format string may use it in two places.
            case 3105:
                FundingDelayResponse resp = (FundingDelayResponse)validateCardResponse.mFlexResponse;
                return HoloDialog.showSimpleDialog(this, String.format(getString(R.string.reg_flow_card_has_funding_delay), resp.PartnerDescription, resp.FundingDelayInMinutes, resp.FundingDelayInMinutes));

            case 3108:
                return HoloDialog.showMessageResDialog(this, R.string.reg_flow_technical_difficulties);

            case 3106:
                return HoloDialog.showMessageResDialog(this, R.string.reg_flow_closed_card);

            case 3107:
                return HoloDialog.showMessageResDialog(this, R.string.reg_flow_has_expired);

            case 3109:
                return HoloDialog.showMessageResDialog(this, R.string.reg_flow_unable_to_register_card);

            // Depends on signUpResponse having been set by the sign-up result that chose this
            // code.
            case 3110:
                return HoloDialog.showSimpleDialog(this, String.format(getString(R.string.reg_flow_invalid_brand), signUpResponse.brandurl, signUpResponse.brandname));

            // Not cancelable, so the only way out is OK, which dismisses the dialog and sends the
            // user to the pre-login welcome screen.
            case 3111: {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.registration_form_error_coppa_lockout);
                dialog.setIconResource(R.drawable.ic_blocked);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        registrationManager.getClass();
                        RegistrationV2Manager.goToPreLoginWelcome(ValidateCardActivity.this);
                    }
                });
                return dialog;
            }

            // The positive button is replaced so that tapping Login dismisses the dialog and then
            // opens login.
            case 3112: {
                final HoloDialog dialog = HoloDialog.showMessageDialog(this, R.string.login, getString(R.string.validate_card_already_registered));
                dialog.setPositiveButton(R.string.login, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        registrationManager.getClass();
                        RegistrationV2Manager.goToLogin(ValidateCardActivity.this);
                    }
                });
                return dialog;
            }

            // Also covers code 1904 and any other code not matched above.
            default:
                return HoloDialog.showMessageResDialog(this, R.string.validate_card_generic_error);
        }
    }
}
