/*
 * Collects a four-digit ATM PIN twice and submits it, either as part of card activation or as a
 * PIN change. Two text watchers copy each field into newPin and confirmPin and recompute
 * pinsMatch, while the focus listeners and the Next button share errorMessageId and the fields'
 * error states to decide which tooltip to show. When the activate-card extra is set, Next sends an
 * activation request built from the CVV and expiry in the intent. Otherwise Next opens a password
 * check and sends the PIN only after that activity returns RESULT_OK. Network results reach
 * onServiceResult, move to the UI thread, and end in dialogs built by createDialog or in toasts.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.CardActivateRequest;
import com.aldania.core.data.gdc.CardActivateResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.CardTypeEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.card.packets.ActivatePacket;
import com.aldania.core.network.card.packets.SetATMPinPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;
import app.analytics.AppHelper;

import java.util.Locale;

/**
 * User can set or change PIN here
 */
@SuppressWarnings("JavaDoc")
public class SecuritySettingsATMPinActivity extends BaseActivity
{
    /**
     * Both managers are registered as listeners in onCreate and unregistered in onDestroy, so this
     * activity receives onServiceResult callbacks only while it exists.
     */
    public UserDataManager userDataManager;
    public AccountDataManager accountDataManager;

    /**
     * Mirrors of the two field texts, kept current by the watchers so the validation and focus
     * code can read strings without touching the views.
     */
    public String newPin = "";
    public String confirmPin = "";
    /**
     * True only when both PINs are non-empty and equal; updatePinsMatch recomputes it after every
     * edit to either field.
     */
    public boolean pinsMatch = false;

    /**
     * Tooltip text for the new PIN field. tvRightAction sets it on a failed check, and the focus
     * listener reads it later, so a tooltip shown after requestFocus names the last failure.
     */
    public int errorMessageId = R.string.dialog_pin_invalid;

    /**
     * Chooses between the activation path and the change-PIN path in tvRightAction, and also sets
     * the success text and what the OK button does in createDialog.
     */
    public boolean fromActivateCard = false;
    /**
     * Filled only when fromActivateCard is set; otherwise these stay null and are never read.
     */
    public String cvv;
    public String expirationMonth;
    public String expirationYear;

    public ToolTipLayout tooltipLayout;

    public LptErrorEditText newPinField;
    public LptErrorEditText confirmPinField;

    /**
     * Runs on each edit of the new PIN. It clears any earlier error and tooltip so a stale message
     * is not left over the user's new input.
     */
    public final class NewPinWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            newPin = newPinField.getText().toString();

            newPinField.setErrorState(false);
            tooltipLayout.hide();
            // Must run after newPin is assigned, or the match would be computed against the
            // previous text.
            updatePinsMatch(SecuritySettingsATMPinActivity.this);
        }
    }

    public final class PinConfirmWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            // The confirm-field counterpart of NewPinWatcher, with the same clear-then-recompute
            // order.
            confirmPin = confirmPinField.getText().toString();

            confirmPinField.setErrorState(false);
            tooltipLayout.hide();
            updatePinsMatch(SecuritySettingsATMPinActivity.this);
        }
    }

    public SecuritySettingsATMPinActivity()
    {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // request the window without title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_security_setting_pin);

        Intent intent = getIntent();
        // The flag defaults to false, so a launch without this extra goes down the change-PIN
        // path.
        fromActivateCard = intent.getBooleanExtra("settings_pin_from_activate_card_screen", false);
        if (fromActivateCard)
        {
            cvv = intent.getStringExtra("activate_card_cvv");
            expirationMonth = intent.getStringExtra("activate_card_expiration_month");
            expirationYear = intent.getStringExtra("activate_card_expiration_year");
        }

        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);

        accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        accountDataManager.addListener(this);

        //Setup navigation bar buttons
        titleBar.setTitleFromResource(R.string.set_pin, R.string.next, true);
        // The right title-bar button acts as Next and runs all validation and submission in
        // tvRightAction.
        titleBar.setRightButtonClickListener(tvRightAction);

        tooltipLayout = (ToolTipLayout) findViewById(R.id.pin_tooltip_layout);

        newPinField = (LptErrorEditText) findViewById(R.id.edt_pin_new);
        confirmPinField = (LptErrorEditText) findViewById(R.id.edt_pin_new_confirm);

        // setup edit text
        newPinField.setRawInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPinField.setRawInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPinField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPinField.setTransformationMethod(new PasswordTransformationMethod());
        // LengthFilter(4) stops input past four characters, so the length check in tvRightAction
        // mostly catches entries that are too short.
        newPinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new CharFilterUtil.DigitFilter()});
        confirmPinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new CharFilterUtil.DigitFilter()});
        newPinField.addTextChangedListener(new NewPinWatcher());
        // Focus listeners are attached alongside the watchers; tvRightAction relies on them to
        // display errors after it moves focus.
        newPinField.setOnFocusChangeListener(newPinChangeFocusListener);

        confirmPinField.addTextChangedListener(new PinConfirmWatcher());
        confirmPinField.setOnFocusChangeListener(confirmPinChangeFocusListener);

    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        this.userDataManager.removeListener(this);
        this.accountDataManager.removeListener(this);
    }

    /**
     * Shows the tooltip only when the field gains focus while already in error, so tvRightAction
     * can flag the field and call requestFocus to have the message appear. Losing focus hides it.
     */
    private View.OnFocusChangeListener newPinChangeFocusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            if (hasFocus) {
                if (newPinField.getErrorState())
                    tooltipLayout.showError(newPinField, errorMessageId);
            }
            else {
                tooltipLayout.hide();
            }
        }
    };

    private View.OnFocusChangeListener confirmPinChangeFocusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            if (hasFocus) {
                if (confirmPinField.getErrorState())
                    tooltipLayout.showError(confirmPinField, R.string.dialog_pin_not_match);
            }
            else {
                tooltipLayout.hide();
                // Leaving the confirm field with non-empty text that differs from the new PIN
                // marks it as an error. The tooltip appears only when the field gains focus again;
                // an empty confirm field is not flagged here.
                if (confirmPin.length() != 0 && !pinsMatch) {

                    confirmPinField.setErrorState(true);
                }

            }
        }
    };

    /**
     * A null or empty value on either side gives false. For example, "1234" and "1234" give true,
     * while "1234" and "" give false.
     */
    public static void updatePinsMatch(SecuritySettingsATMPinActivity activity)
    {
        if (!LptUtil.isNullOrEmpty(activity.newPin) && !LptUtil.isNullOrEmpty(activity.confirmPin))
            activity.pinsMatch = activity.newPin.equals(activity.confirmPin);
        else
            activity.pinsMatch = false;
    }

    public final View.OnClickListener tvRightAction = new View.OnClickListener()
    {
        @Override
        public final void onClick(View v)
        {
            // The event is logged before validation, so it is recorded even when the submission is
            // rejected.
            AppHelper.logEvent("account.action.changePINSubmitted", null);
            LptErrorEditText errorField = null;
            // The checks run in a fixed order (empty, not four long, then isValidAtmPin), and only
            // the first failure sets errorMessageId. For example, "12" fails the length check and
            // shows dialog_pin_invalid.
            if (newPin.length() == 0) {
                errorField = newPinField;
                newPinField.setErrorState(true);
                errorMessageId = R.string.dialog_pin_empty;
            }
            else if (newPin.length() != 4) {
                errorField = newPinField;
                newPinField.setErrorState(true);
                errorMessageId = R.string.dialog_pin_invalid;
            }
            else if (!LptUtil.isValidAtmPin(newPin)) {
                errorField = newPinField;
                newPinField.setErrorState(true);
                errorMessageId = R.string.dialog_pin_insecure;
            }

            // The mismatch check runs on its own, so the confirm field is flagged even when the
            // new PIN also failed. The new PIN field still wins as the field to focus.
            if (!pinsMatch) {
                confirmPinField.setErrorState(true);

                if (errorField == null) {
                    errorField = confirmPinField;
                }
            }

            // If the error field already has focus, requesting focus would not fire onFocusChange
            // again, so the tooltip is shown directly here.
            if (errorField != null) {
                // show the error tooltip if we can
                if (errorField.hasFocus()) {
                    if (errorField == newPinField) {
                        tooltipLayout.showError(newPinField, errorMessageId);
                    }
                    else if (errorField == confirmPinField) {
                        tooltipLayout.showError(confirmPinField, R.string.dialog_pin_not_match);
                    }
                }
                else {
                    // request focus so the focus listener shows the error
                    errorField.requestFocus();
                }
                // Any validation error stops here, so nothing is sent and no other screen is
                // opened.
                return;
            }

            // activate the card with the new pin
            if (fromActivateCard) {
                showProgressDialog(R.string.please_wait);
                // Reads the PIN from the field; validation has already confirmed it equals newPin
                // and confirmPin.
                String pin = newPinField.getEditableText().toString();
                accountDataManager.userDataManager.prepareRequest();
                CardActivateRequest request = new CardActivateRequest();
                request.CVV = cvv;
                request.AccountID = accountDataManager.accountId;
                // Joins month and year with a slash, so "07" and "27" give "07/27". Locale.US
                // keeps the formatting independent of the device locale.
                request.CardExpiration = String.format(Locale.US, "%s/%s", expirationMonth, expirationYear);
                request.ATMPin = pin;
                // onServiceResult handles the codes 20 and 21 under packet type 40, matching the
                // pair passed here.
                accountDataManager.sendPacket(SecuritySettingsATMPinActivity.this,
                        new ActivatePacket(accountDataManager.sessionManager, request), 20, 21);
            }
            else {
                // verify the password before changing the pin
                Intent intent = new Intent(SecuritySettingsATMPinActivity.this, VerifyPasswordActivity.class);
                intent.putExtra("code_msg", getString(R.string.settings_change_pin_password_msg));
                // Request code 1 is the value checked in onActivityResult before the new PIN is
                // sent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            }
        }
    };

    @Override
    public final Dialog createDialog(int id)
    {
        // Id 1315 gives a success message whose text depends on the path, and 1316 gives the
        // temporary-card activation message. Any other id leaves msg at 0 and returns null.
        int msg = 0;
        switch (id) {
            case 1315:
                if (fromActivateCard) {
                    msg = R.string.settings_account_activate_card_success;
                }
                else {
                    msg = R.string.settings_account_set_pin_success;
                }
                break;
            case 1316:
                msg = R.string.settings_account_activate_card_from_temp_success;
                break;
        }

        if (msg != 0) {
            return HoloDialog.showOkButtonDialog(this, getString(msg), new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    // After activation, the OK button unrolls the activity stack through
                    // RootActivity. A plain PIN change just closes this screen.
                    if (fromActivateCard) {
                        RootActivity.unrollActivityStack(SecuritySettingsATMPinActivity.this, null);
                    }
                    else {
                        finish();
                    }
                }
            });
        }

        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed password check leaves the screen as it is with nothing sent, so
        // the user can press Next again.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            showProgressDialog(R.string.please_wait);
            // set the new ATM pin
            String pin = newPinField.getText().toString();
            userDataManager.prepareRequest();
            String accountId = userDataManager.prepaidAccountManager.accountId;
            SessionManager sessionManager = userDataManager.session;
            // onServiceResult handles the codes 34 and 35 under packet type 10, matching the pair
            // passed here.
            userDataManager.sendPacket(this, new SetATMPinPacket(sessionManager, accountId, "", pin), 34, 35);
        }
    }

    @Override
    public final void onServiceResult(final int packetType, final int responseCode, final Object obj)
    {
        // The result handling shows dialogs and toasts, so it is posted to the UI thread whatever
        // thread delivered the callback.
        runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                // Packet type 10 carries the set-PIN result from onActivityResult, and 40 carries
                // the activation result from tvRightAction.
                if (packetType == 10) {
                    switch (responseCode) {
                        case 34:
                            hideProgressDialog();
                            showDialogById(1315);
                            break;
                        case 35:
                            hideProgressDialog();

                            Resources resources = getResources();
                            // A failed PIN change shows only a toast and keeps the screen open, so
                            // the entered PINs can be submitted again.
                            LptNetworkErrorMessage.showToast(SecuritySettingsATMPinActivity.this, resources.getString(R.string.set_pin_failed));
                            break;
                    }
                }
                else if (packetType == 40) {
                    // card activation response
                    switch (responseCode) {
                        case 20:
                            CardActivateResponse response = (CardActivateResponse) obj;
                            hideProgressDialog();

                            AppHelper.logEvent("activateCard.state.activateSucceeded", null);

                            // check whether a temp card was activated
                            boolean isTempCard = false;
                            // An inactive card after a successful call gets a non-cancelable
                            // warning dialog instead of a success message, and the user stays on
                            // this screen.
                            if (response.IsActive) {
                                AccountFields prepaidAccount = userDataManager.getPrepaidAccount();
                                // A missing prepaid account or primary card leaves isTempCard
                                // false, so the plain success dialog 1315 is shown.
                                if (prepaidAccount != null && prepaidAccount.getPrimaryCard() != null) {
                                    CardTypeEnum cardType = prepaidAccount.getPrimaryCard().Type();
                                    if (cardType == CardTypeEnum.Temp) {
                                        isTempCard = true;
                                    }
                                }

                                if (isTempCard) {
                                    showDialogById(1316);
                                }
                                else {
                                    showDialogById(1315);
                                }
                            }
                            else {
                                HoloDialog dialog = new HoloDialog(SecuritySettingsATMPinActivity.this);
                                dialog.setIconResource(R.drawable.ic_alert_security);
                                dialog.setMessageRes(R.string.settings_activate_card_double_check);
                                dialog.setCancelable(false);
                                dialog.setPositiveDefaultButton();
                                dialog.show();
                            }
                            break;
                        case 21:
                            GdcResponse gdcResponse = (GdcResponse) obj;
                            String msg;

                            // A null response gets the generic message and a client-side error
                            // log, because there is no error code to inspect.
                            if (GdcResponse.isNullResponse(gdcResponse)) {
                                msg = getString(R.string.generic_error_msg);
                                LptNetworkErrorMessage.logClientError(180200);
                            }
                            else {

                                // Either of the two listed error codes maps to the invalid-input
                                // message; any other server error gets the unexpected-error text.
                                if (GdcResponse.findErrorCode(gdcResponse, new int[]{30310002, 30316003})) {
                                    msg = getString(R.string.card_activate_invalid_input);
                                }
                                else {
                                    msg = getString(R.string.gdc_unexpected_error);
                                }
                            }

                            //Show error
                            LptNetworkErrorMessage.showErrorToast(SecuritySettingsATMPinActivity.this, gdcResponse, msg);

                            // dismiss the progress
                            hideProgressDialog();
                            // The progress dialog is hidden after the toast is queued, so the user
                            // returns to the filled-in form and can retry.
                            break;
                    }
                }
            }
        });
    }
}
