/*
 * Runs the first sign-up screen of registration. It collects first and last name, birth date,
 * email and phone, validates them in onRightClick, and sends a SignUpRegistrationRequest through
 * the shared RegistrationDataManager. The activity adds itself as a listener on that manager in
 * onCreate and removes itself in onDestroy. Replies arrive in onServiceResult, which moves to the
 * next screen on status 1 or picks an error dialog from the response's codes on status 2. The date
 * picker callback sets the manager's isTermsAccepted flag as an age gate, and onRightClick later
 * reads that flag; dialogs are built on demand in createDialog, keyed by integer ids.
 */
package com.aldania.core.activity.ga.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.utils.PickyDatePickerDialog;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ReferralSource;
import com.aldania.core.data.gdc.SignUpRegistrationRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ExpandLayoutAnimation;
import com.aldania.core.extension.GoBankPhoneNumberFormattingTextWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.platform.BuildConstants;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.ForeGroundService;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * titleBar, showDialogById, showProgressDialog, hideProgressDialog, buildIntent and
 * finishRegistration are not declared here, so they come from RegistrationBaseActivity.
 */
public class GARegistrationSignUpActivity extends RegistrationBaseActivity
{
    // Dialogs whose OK button closes the activity.
    public static final List<Short> FAILURE_DIALOG_IDS = Arrays.asList((short) 2516, (short) 2517, (short) 2519, (short) 2520);
    /**
     * Shows tips and error bubbles next to the inputs; toolTipHelper wraps it and keeps the
     * per-input tip and error resource maps.
     */
    public ToolTipLayout toolTipLayout;
    public ToolTipLayoutHelper toolTipHelper;
    public UserDataManager userDataManager;
    public RegistrationDataManager registrationDataManager;
    /**
     * Read once in onCreate and sent unchanged with every sign-up request from this screen.
     */
    public String deviceFingerPrint;
    /**
     * EmailAddressWatcher keeps this trimmed and current, and onRightClick validates and sends
     * this field rather than reading emailInput.
     */
    public String email = "";
    /**
     * firstName, lastName and phone are captured from the inputs at the start of onRightClick; the
     * names are copied into the manager on success.
     */
    public String firstName = "";
    public String lastName = "";
    public String phone = "";
    /**
     * Month is zero-based as in Calendar. onCreate replaces these defaults, and onResume or the
     * picker may replace them again.
     */
    public int birthYear = 1990, birthMonth = 0, birthDay = 1;
    public GoBankTextInput firstNameInput, lastNameInput, emailInput, phoneInput, birthDateInput;
    public CheckBox agreePrivacyCheckBox;
    public EmailAddressWatcher emailWatcher = null;
    /**
     * Hidden section holding email and phone; the first accepted birth date reveals it through
     * expandView.
     */
    public View emailPhoneLayout;
    public HideLastNameWatcher hideLastNameWatcher = null;

    // We don't handle negative button clicks from date picker.
    public final PickyDatePickerDialog.NegativeButtonOnClickListener negativeButtonListener = new BirthDateNegativeButtonListener();

    /**
     * Stores the picked date, applies the age gate through isTermsAccepted, then moves on to the
     * email section.
     */
    public final PickyDatePickerDialog.OnDateSetListener dateSetListener = new PickyDatePickerDialog.OnDateSetListener()
    {
        @Override
        public final void onDateSet(int year, int monthOfYear, int dayOfMonth)
        {
            // Stored before the age checks, so these fields hold the picked date even when the
            // under-13 branch returns early.
            GARegistrationSignUpActivity.this.birthYear = year;
            GARegistrationSignUpActivity.this.birthMonth = monthOfYear;
            GARegistrationSignUpActivity.this.birthDay = dayOfMonth;

            // Today truncated to midnight is the reference point passed to yearsBetween.
            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);
            // If yearsBetween gives 12, this branch runs; 13 to 17 clears the flag but carries on;
            // 18 or more sets it. Dialogs 2519 and 2520 are both in FAILURE_DIALOG_IDS, so their
            // OK resets the manager and closes the screen.
            if(LptUtil.yearsBetween(calendar, now) < 13)
            {
                AppHelper.logEvent("registration.state.userUnder13", null);
                registrationDataManager.isTermsAccepted = false;
                if(registrationDataManager.isSkippable) showDialogById(2519);
                else showDialogById(2520);

                // Returns before the field text is set, so an under-13 date is never shown in the
                // birth date input.
                return;
            }
            else if(LptUtil.yearsBetween(calendar, now) < 18)
            {
                AppHelper.logEvent("registration.state.userUnder18", null);
                registrationDataManager.isTermsAccepted = false;
            }
            else
            {
                registrationDataManager.isTermsAccepted = true;
            }

            // Clearing focus first makes requestFocus move focus to the email input even if it
            // already had it.
            if(emailPhoneLayout.getVisibility() == View.VISIBLE)
            {
                emailInput.clearFocus();
                emailInput.requestFocus();
            }
            else
            {
                // expandView animates only a hidden view, and for this layout id it also attaches
                // EmailPhoneExpandAnimationListener.
                expandView(GARegistrationSignUpActivity.this, findViewById(R.id.email_phone_layout));
            }
            
            // Formats the stored fields; for example, 1990, 0, 1 gives "01/01/1990" because month
            // 0 is January.
            birthDateInput.setText(DateFormat.format("MM/dd/yyyy", new GregorianCalendar(birthYear, birthMonth, birthDay)));
        }
    };

    /**
     * Id 1903 returns a date picker directly. Every other id shares one HoloDialog setup: its
     * message is picked by id, it cannot be cancelled, it shows an alert icon, and its OK action
     * is chosen by id. An id with no case keeps R.string.blank.
     */
    @Override
    public final Dialog createDialog(int id)
    {
        final HoloDialog dialog = new HoloDialog(this);
        int messageResId = R.string.blank;
        switch (id)
        {
            case 1903:
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the current birth fields, so it shows today minus 18 years
                // until the user picks, or the last picked or restored date.
                final PickyDatePickerDialog datePickerDialog = new PickyDatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay, negativeButtonListener);
                // Caps the picker at today; the arguments go in day, month, year order to match
                // PickyDatePickerDialog's call.
                datePickerDialog.setMaxDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
                return datePickerDialog;

            case 1907:
                messageResId = R.string.dialog_phone_not_allowed;
                break;

            case 2515:
                messageResId = R.string.dialog_registration_no_privacy_check;
                break;

            case 2516:
                messageResId = R.string.dialog_iovation_ban;
                break;

            case 2517:
                messageResId = R.string.dialog_iovation_connect_retry;
                break;

            case 2518:
                // The message depends on isSkippable; either way the OK button sends the user to
                // the login screen below.
                if (this.registrationDataManager.isSkippable)
                    messageResId = R.string.registration_email_already_registered_msg_1;
                else messageResId = R.string.dialog_email_in_use;
                break;

            case 2519:
                messageResId = R.string.dialog_thank_you_for_interest;
                break;

            case 2520:
                messageResId = R.string.dialog_thank_you_for_interest;
                // Dialog 2520 shows the same thank-you message as 2519, plus a secondary support
                // message whose text view opens the phone dialer when tapped.
                final TextView txtPhone = dialog.secondaryMessageView;
                txtPhone.setClickable(true);
                txtPhone.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                dialog.setSecondaryMessage(Html.fromHtml(getString(R.string.dialog_call_support)));

                View.OnClickListener listener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:1-800-555-0100"));
                        callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(callIntent);
                    }
                };

                txtPhone.setClickable(true);
                txtPhone.setOnClickListener(listener);
                break;
        }
        // Set after the switch, so each case only has to choose the resource id.
        dialog.setMessageRes(messageResId);
        dialog.setCancelable(false);
        dialog.setAlertIcon();

        // The short cast is needed for the match against the Short list.
        if(FAILURE_DIALOG_IDS.contains((short) id))
        {
            dialog.setIconResource(R.drawable.ic_pop_fail);
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Failure dialogs reset the shared manager and finish, so registration has to
                    // start again from an earlier screen.
                    dialog.cancel();
                    registrationDataManager.reset();
                    finish();
                }
            });
        }
        else if(id == 2518)
        {
            // Id 2518 resets the manager and opens LoginUserActivity with
            // registration_failed_reason set to 5, then finishes this screen.
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.cancel();
                    registrationDataManager.reset();
                    Intent intent = buildIntent(LoginUserActivity.class, null);
                    intent.putExtra("registration_failed_reason", 5);
                    startActivity(intent);
                    finish();
                }
            });
        }
        else
        {
            // All remaining dialogs only dismiss, leaving the user on the form to change their
            // input.
            dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
        }
        return dialog;
    }

    @Override
    public final void onBackPressed()
    {
        // Logs the cancel as a failed registration with action "Get Started" before closing the
        // screen.
        AppHelper.logEvent("registration.state.failed",
                AppHelper.createSingleEntryMap("registration.action.cancel", "Get Started"));
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if a feature is
        // requested after the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ga_registration_signup);

        registrationDataManager = CoreServices.instance.registrationDataManager;
        // Paired with removeListener in onDestroy, so the manager does not keep calling back into
        // a destroyed activity.
        registrationDataManager.addListener(this);
        userDataManager = CoreServices.getUserDataManager();

        emailWatcher = new EmailAddressWatcher();
        hideLastNameWatcher = new HideLastNameWatcher();
        toolTipLayout = (ToolTipLayout) findViewById(R.id.registration_tooltip_layout);
        toolTipHelper = new ToolTipLayoutHelper(toolTipLayout);

        firstNameInput = (GoBankTextInput) findViewById(R.id.edt_account_first_name);
        lastNameInput = (GoBankTextInput) findViewById(R.id.edt_account_last_name);
        emailInput = (GoBankTextInput) findViewById(R.id.edt_account_email);
        phoneInput = (GoBankTextInput) findViewById(R.id.edt_account_mobile_number);
        birthDateInput = (GoBankTextInput) findViewById(R.id.registration_birth_date);
        // Starts the picker at today's month and day eighteen years back, the youngest age that
        // sets isTermsAccepted.
        Calendar calendar = Calendar.getInstance();
        birthYear = calendar.get(Calendar.YEAR) - 18;
        birthMonth = calendar.get(Calendar.MONTH);
        birthDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Leaves the soft keyboard as it was when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        titleBar.setTitleWithBack(R.string.registration_create_account_get_started, R.string.continue_str);
        // The title's right button shows the "continue" label; its click goes through
        // SignUpDoneClickListener.
        titleBar.setRightButtonClickListener(new SignUpDoneClickListener(this));

        emailPhoneLayout = findViewById(R.id.email_phone_layout);
        firstNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // The visible-password variation together with no-suggestions keeps keyboards from
        // offering completions for names. setInputType replaces the raw type set just above, but
        // keeps cap-words.
        firstNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // setFilters replaces any existing filters, so each name is limited only to 25 characters
        // here.
        firstNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });
        lastNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });

        emailInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.addTextWatcher(new GoBankPhoneNumberFormattingTextWatcher());
        // The 14-character limit applies to the text as stored, including any characters the
        // formatting watcher inserts.
        phoneInput.setFilters(new InputFilter[] { new CharFilterUtil.PhoneCharFilter(), new InputFilter.LengthFilter(14) });

        agreePrivacyCheckBox = (CheckBox) findViewById(R.id.chk_privacy_agree);
        agreePrivacyCheckBox.setOnClickListener(new PrivacyCheckBoxClickListener(this));
        TextView txtPrivacy = (TextView) findViewById(R.id.edt_registration_policy).findViewById(R.id.txt_string);
        SpannableString privacyString = new SpannableString(getResources().getText(R.string.registration_policy_sentence));
        String lnkPrivacy = getResources().getText(R.string.registration_privicy_policy).toString();
        // Colours the last lnkPrivacy.length() characters of the sentence. For example, a
        // 40-character sentence with a 14-character link text colours indices 26 to 40, so the
        // sentence must end with the link text.
        privacyString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)),
                privacyString.length() - lnkPrivacy.length(), privacyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPrivacy.setText(privacyString);

        txtPrivacy.setOnClickListener(new PrivacyTextClickListener(this));

        emailInput.addTextWatcher(emailWatcher);
        // One HideLastNameWatcher serves both name inputs, since its check reads both fields
        // whatever changed.
        firstNameInput.addTextWatcher(hideLastNameWatcher);
        lastNameInput.addTextWatcher(hideLastNameWatcher);

        // Tip messages for the email and phone inputs; each input is registered once.
        toolTipHelper.tipResources.put(emailInput, R.string.hint_ping_to_verify);
        if (!toolTipHelper.trackedInputs.contains(emailInput))
        {
            toolTipHelper.trackedInputs.add(emailInput);
            toolTipHelper.attachFocusListener(emailInput, null);
            toolTipHelper.showTipOnEmpty(emailInput);
        }
        toolTipHelper.tipResources.put(phoneInput, R.string.hint_available_phone);
        if (!toolTipHelper.trackedInputs.contains(phoneInput))
        {
            toolTipHelper.trackedInputs.add(phoneInput);
            toolTipHelper.attachFocusListener(phoneInput, null);
            toolTipHelper.showTipOnEmpty(phoneInput);
        }

        // These set the messages used when the inputs are empty or wrong. The birth date error is
        // put into errorResources directly, and BirthDateFocusListener handles its focus.
        toolTipHelper.setErrorMessage(firstNameInput, R.string.validation_first_name_required);
        toolTipHelper.setErrorMessage(lastNameInput, R.string.validation_last_name_required);
        toolTipHelper.setErrorMessage(emailInput, R.string.hint_enter_email);
        toolTipHelper.setErrorMessage(phoneInput, R.string.hint_available_phone);

        toolTipHelper.errorResources.put(birthDateInput, R.string.validation_birthdate_underage);
        toolTipHelper.attachFocusListener(birthDateInput, new BirthDateFocusListener());

        // A second watcher on each name input checks characters on every edit, in addition to the
        // shared HideLastNameWatcher.
        firstNameInput.addTextWatcher(new InputNameTextWatcher(firstNameInput));
        lastNameInput.addTextWatcher(new InputNameTextWatcher(lastNameInput));

        birthDateInput.setOnClickListener(new BirthDateClickListener(this));
        ToolTipLayoutHelper.clearErrorOnChange(birthDateInput);

        deviceFingerPrint = LptUtil.getDeviceFingerprint(this);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Removes the listener added in onCreate, matching that registration.
        registrationDataManager.removeListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Restores a birth date kept by the manager, for example after coming back from a later
        // screen. Year and day must be non-zero; zero is taken as "nothing stored". Month is
        // zero-based, so 0 is January.
        CoreServices.instance.resume();

        // onServiceResult writes these fields on success; the month is not checked because 0 is a
        // valid month.
        int year = registrationDataManager.birthYear;
        int month = registrationDataManager.birthMonth;
        int day = registrationDataManager.birthDay;

        if(year != 0 && day != 0)
        {
            birthYear = year;
            birthMonth = month;
            birthDay = day;
            birthDateInput.setText(DateFormat.format("MM/dd/yyyy", new GregorianCalendar(birthYear, birthMonth, birthDay)));
        }
    }

    /**
     * Checks first name, last name, birth date, email and phone in that order. Every failing input
     * is put in the error state, and the first one becomes focusView. Only when all pass and the
     * privacy box is ticked does it build and send the request.
     */
    public void onRightClick(View v)
    {
        firstName = firstNameInput.getText().toString();
        lastName = lastNameInput.getText().toString();
        phone = phoneInput.getText().toString();
        GoBankTextInput focusView = null;
        boolean hasError = false;

        if (LptUtil.isNullOrEmpty(firstName))
        {
            toolTipHelper.putErrorResource(firstNameInput, R.string.validation_first_name_required);
            focusView = firstNameInput;
            hasError = true;
            firstNameInput.setErrorState(true);
        }
        else if(Pattern.compile("[^A-Za-z -]").matcher(firstName).find())
        {
            toolTipHelper.putErrorResource(firstNameInput, R.string.validation_name_invalid);
            focusView = firstNameInput;
            hasError = true;
            firstNameInput.setErrorState(true);
        }

        if(LptUtil.isNullOrEmpty(lastName))
        {
            toolTipHelper.putErrorResource(lastNameInput, R.string.validation_last_name_required);
            // Each later check sets focusView only if it is still null, so focus goes to the first
            // failing input in form order.
            if (focusView == null)
            {
                focusView = lastNameInput;
            }
            hasError = true;
            lastNameInput.setErrorState(true);
        }
        else if(Pattern.compile("[^A-Za-z -]").matcher(lastName).find())
        {
            toolTipHelper.putErrorResource(lastNameInput, R.string.validation_name_invalid);
            if (focusView == null)
            {
                focusView = lastNameInput;
            }
            hasError = true;
            lastNameInput.setErrorState(true);
        }

        // An empty date field gets the "required" message; a filled one gets the underage message
        // if the picker left isTermsAccepted false.
        if(birthDateInput.getInputText().length() == 0)
        {
            birthDateInput.setErrorState(true);
            if (focusView == null)
            {
                focusView = birthDateInput;
            }
            hasError = true;
            toolTipHelper.putErrorResource(birthDateInput, R.string.validation_birthdate_required);
        }
        else if(!this.registrationDataManager.isTermsAccepted)
        {
            birthDateInput.setErrorState(true);
            if (focusView == null)
            {
                focusView = birthDateInput;
            }
            hasError = true;
            toolTipHelper.putErrorResource(birthDateInput, R.string.validation_birthdate_underage);
        }

        if (!LptUtil.isValidEmail(email))
        {
            emailInput.setErrorState(true);
            // A blank email gets the "enter email" hint, and a non-blank but invalid one gets the
            // "valid email" hint.
            if (!LptUtil.isNullOrBlank(email.toString()))
                toolTipHelper.putErrorResource(emailInput, R.string.hint_valid_email);
            else
                toolTipHelper.putErrorResource(emailInput, R.string.hint_enter_email);
            if (focusView == null)
            {
                focusView = emailInput;
            }
            hasError = true;
        }

        if (!LptUtil.isValidPhoneNumber(phone))
        {
            phoneInput.setErrorState(true);
            if (focusView == null)
            {
                focusView = phoneInput;
            }
            hasError = true;
        }

        // Focus goes to the first failing input, and its bubble shows the errorResources entry if
        // there is one; otherwise any bubble is hidden.
        if(hasError)
        {
            if(focusView != null)
            {
                focusView.requestInputFocus();
                if(toolTipHelper.errorResources.containsKey(focusView)) toolTipLayout.showError(focusView, toolTipHelper.errorResources.get(focusView));
                else toolTipLayout.hide();
            }
            return;
        }

        // Tested only after all fields pass, so dialog 2515 never appears together with field
        // errors.
        if (!agreePrivacyCheckBox.isChecked())
        {
            showDialogById(2515);
            return;
        }

        // The email becomes the username, and the names are also written to the manager before the
        // request is sent.
        userDataManager.username = email;
        this.registrationDataManager.firstName = firstName;
        this.registrationDataManager.lastName = lastName;

        // onServiceResult hides this dialog in its status 1 and status 2 branches.
        showProgressDialog(R.string.dialog_registration_signup_msg);

        UserState state = CoreServices.getUserState();
        // Campaign values come from UserState. LandingPage and WebBrowser are left null for
        // requests sent from this screen.
        ReferralSource referralSource = new ReferralSource();
        referralSource.CampaignTag = state.getCompaignName();
        referralSource.Content = state.getCompaignContent();
        referralSource.Medium = state.getCompaignMedium();
        referralSource.Source = state.getCompaignSource();
        referralSource.Build = BuildConstants.buildNumber;
        referralSource.Device = LptUtil.getDeviceName();
        referralSource.LandingPage = null;
        referralSource.WebBrowser = null;

        SignUpRegistrationRequest request = new SignUpRegistrationRequest();
        request.Email = email;
        // The phone is sent with its formatting removed, while the input keeps the formatted text
        // for display.
        request.Phone = LptUtil.stripFormatting(phone);
        // Always true here, because the checkbox test above returned early when it was not ticked.
        request.AgreedPrivacyPolicy = true;
        request.DeviceFingerPrint = deviceFingerPrint;
        request.ReferralSource = referralSource;
        request.ClientVersion = BuildConstants.buildNumber;
        // The product key is taken from the manager's pendingToken as it stands at send time.
        request.ProductKey = this.registrationDataManager.pendingToken;

        this.registrationDataManager.signUp(this, request);
    }

    @Override
    public final void onServiceResult(final int actionId, final int status, final Object result)
    {
        final GARegistrationSignUpActivity activity = this;
        // Posted with runOnUiThread because the work hides dialogs, shows dialogs and starts
        // activities; on the UI thread it runs at once.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only action id 11 is handled, so other manager callbacks reaching this listener
                // are ignored.
                if (actionId != 11)
                    return;

                switch (status)
                {
                    case 1:
                    {
                        activity.hideProgressDialog();
                        // Saves the entered values into the manager; onResume reads the birth
                        // fields back from it if the user returns to this screen.
                        final RegistrationDataManager regDataManager = activity.registrationDataManager;
                        regDataManager.firstName = firstName;
                        regDataManager.lastName = lastName;
                        regDataManager.email = email;
                        regDataManager.birthYear  = birthYear;
                        regDataManager.birthMonth = birthMonth;
                        regDataManager.birthDay = birthDay;

                        CoreServices coreService = CoreServices.instance;
                        // The serviceRunning flag ensures ForeGroundService is started only once,
                        // from the application context rather than this activity.
                        if (!coreService.serviceRunning)
                        {
                            Context context = coreService.application;
                            context.startService(new Intent(context, ForeGroundService.class));
                            coreService.serviceRunning = true;
                        }
                        UserState userState = CoreServices.getUserState();
                        // Clears the stored account and user ids before moving on to the
                        // login-info screen.
                        userState.setPrepaidAccountID(null);
                        userState.setUserID(null);
                        AppHelper.logEvent("registration.state.signUpSucceeded", AppHelper.deviceTypeParams());

                        Intent nextIntent = new Intent(activity, GARegistrationLoginInfoActivity.class);
                        activity.startActivity(nextIntent);
                        activity.finishRegistration(null, false);
                        break;
                    }

                    case 2:
                    {
                        activity.hideProgressDialog();
                        final int OTP_DEVICE_BANNED = 30217011;               // Device Banned by Iovation
                        final int OTP_CONNECTION_ERROR = 30216082;            // Connection to Iovation failed
                        final int OTP_REG_EMAIL_ALREADY_DECIDE_APPROVAL = 30216008;
                        final int OTP_REG_EMAIL_USED_APPROVAL = 30216012;
                        final int OTP_PHONE_NAMEONLY_NEGATIVE_MATCH = 30216066;
                        final int OTP_IOV_NAME_PHONE_EXCEEDS_VELOCITY_LIMIT = 30216067;

                        // The codes are tested in a fixed order and only the first match chooses
                        // the dialog. For example, a response carrying both the banned and
                        // connection codes shows 2516.
                        final GdcResponse errResp = (GdcResponse) result;
                        if (GdcResponse.findErrorCode(errResp, OTP_DEVICE_BANNED))
                        {
                            AppHelper.logEvent("registration.state.deviceBannedByIOvation", null);
                            activity.showDialogById(2516);
                        }
                        else if (GdcResponse.findErrorCode(errResp, OTP_CONNECTION_ERROR))
                        {
                            activity.showDialogById(2517);
                        }
                        else if (GdcResponse.findErrorCode(errResp, new int[] { OTP_PHONE_NAMEONLY_NEGATIVE_MATCH, OTP_IOV_NAME_PHONE_EXCEEDS_VELOCITY_LIMIT }))
                        {
                            if (GdcResponse.findErrorCode(errResp, OTP_PHONE_NAMEONLY_NEGATIVE_MATCH))
                            {
                                AppHelper.logEvent("registration.state.phoneNegativeMatchFailed", null);
                            }
                            else
                            {
                                AppHelper.logEvent("registration.state.phoneExceedsMaxLimitFailed", null);
                            }

                            activity.showDialogById(1907);
                        }
                        else if (GdcResponse.findErrorCode(errResp, OTP_REG_EMAIL_ALREADY_DECIDE_APPROVAL))
                        {
                            activity.showDialogById(2518);
                        }
                        else
                        {
                            // The email-used code only adds a log event; the error itself is shown
                            // by LptNetworkErrorMessage like any other unmatched failure.
                            if (GdcResponse.findErrorCode(errResp, OTP_REG_EMAIL_USED_APPROVAL))
                            {
                                AppHelper.logEvent("registration.state.emailUsedFailed", null);
                            }
                            LptNetworkErrorMessage.showRegistrationSignUpError(activity, errResp);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    /**
     * Only a view that is not visible is animated. clearAnimation stops any running animation
     * first, and the expand runs for 750 ms.
     */
    public static void expandView(final GARegistrationSignUpActivity activity, final View v)
    {
        if (v.getVisibility() != View.VISIBLE)
        {
            v.clearAnimation();
            ExpandLayoutAnimation animation = new ExpandLayoutAnimation(v, 750, true);
            if(v.getId() == R.id.email_phone_layout)
            {
                animation.setAnimationListener(new EmailPhoneExpandAnimationListener(activity));
            }
            v.startAnimation(animation);
        }
    }

    /**
     * A non-empty first name reveals the last-name input and relabels the first as "FIRST". When
     * both are empty, the label goes back to "NAME" and a visible last-name input collapses over
     * 300 ms. An empty first name with a non-empty last name changes nothing.
     */
    public final class HideLastNameWatcher extends AfterTextChangedWatcher
    {
        @Override public final void afterTextChanged(Editable s)
        {
            CharSequence firstName = firstNameInput.getText();
            CharSequence lastName = lastNameInput.getText();

            if (firstName.length() > 0)
            {
                expandView(GARegistrationSignUpActivity.this, lastNameInput);
                firstNameInput.setLabel("FIRST");
                firstNameInput.setHint(R.string.hint_first_name);
            }
            else if (firstName.length() == 0 && lastName.length() == 0)
            {
                firstNameInput.setHint(R.string.hint_name);
                firstNameInput.setLabel("NAME");
                if(lastNameInput.getVisibility() == View.VISIBLE)
                {
                    lastNameInput.clearAnimation();
                    lastNameInput.startAnimation(new ExpandLayoutAnimation(lastNameInput, 300, false));
                }
            }
        }
    }

    /**
     * Runs the same character check as onRightClick on every edit. Invalid text marks the input,
     * takes focus and shows the bubble, and valid text clears the mark and hides whatever bubble
     * is showing.
     */
    public final class InputNameTextWatcher extends AfterTextChangedWatcher
    {
        public GoBankTextInput input = null;
        public InputNameTextWatcher(GoBankTextInput input)
        {
            this.input = input;
        }

        @Override public final void afterTextChanged(Editable s)
        {
            String inputName = s.toString();
            if(Pattern.compile("[^A-Za-z -]").matcher(inputName).find())
            {
                input.setErrorState(true);
                input.requestFocus();
                toolTipLayout.showError(input, R.string.validation_name_invalid);
            }
            else
            {
                input.setErrorState(false);
                toolTipLayout.hide();
            }
        }
    }

    public final class EmailAddressWatcher extends AfterTextChangedWatcher
    {
        @Override public final void afterTextChanged(Editable s)
        {
            // Trimmed here, so spaces around the address never reach validation or the request.
            email = emailInput.getText().toString().trim();
        }
    }
}
