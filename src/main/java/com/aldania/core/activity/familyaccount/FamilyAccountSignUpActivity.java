/*
 * Collects a dependent's first name, last name, optional suffix, email, birth date and SSN, and
 * submits them as an AddDependentAccountRequest. Each field's text watcher stores its value on the
 * activity and sets a validity flag, then calls notifyAddressChanged, which enables Continue only
 * when all five flags hold; focus listeners show the matching error tooltip when a field is left
 * invalid. On the first Continue the request goes to FamilyAccountSubmitActivity under request
 * code 18. When that screen returns OK with data, this screen enters a retry state and keeps the
 * returned request, and the next Continue sends the packet itself through GatewayAPIManager.
 * Gateway replies arrive in onServiceResult, which picks the success or error dialog that
 * createDialog builds.
 */
package com.aldania.core.activity.familyaccount;

import app.analytics.AppHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.registration.RegistrationSubmitBaseActivity;
import com.aldania.core.activity.utils.PickyDatePickerDialog;
import com.aldania.core.data.gateway.AddDependentAccountRequest;
import com.aldania.core.data.gateway.AddDependentAccountResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankAutoCompleteTextView;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.extension.ZipCodeFormattingTextWatcher;
import com.aldania.core.fragment.GDEditAddressFragment;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.familyaccount.AddDependentAccountPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import logging.AppLogger;

/**
 * Registers itself with GatewayAPIManager in onCreate and removes itself in onDestroy, so gateway
 * replies reach onServiceResult only between those two calls.
 */
public class FamilyAccountSignUpActivity extends RegistrationSubmitBaseActivity
                                         implements GDEditAddressFragment.GDEditAddressListener {
  /**
   * Static, so one value is shared by every instance; onCreate resets it to an empty string and
   * onContinueClick copies it into each request.
   */
  public static String registrationToken = "";
  public String firstName;
  public String lastName;
  public String lastNameSuffix;
  public String email;
  /**
   * Text of the birth date field as shown, in MM/dd/yyyy form; onContinueClick reads it again from
   * the field and sends it unchanged.
   */
  public String birthDate;
  /**
   * Holds the SSN with whatever formatting the field shows; the formatting is stripped only when
   * the request is built.
   */
  public String ssn;
  public GoBankTextInput firstNameInput;
  public GoBankTextInput lastNameInput;
  public GoBankTextInput lastNameSuffixInput;
  public GoBankAutoCompleteTextView lastNameSuffixAutoComplete;
  public GoBankTextInput birthDateInput;
  public ToolTipLayout tooltipLayout;
  public ToolTipLayoutHelper tooltipHelper;
  public GoBankTextInput emailInput;
  public GoBankTextInput ssnInput;
  public LptButton continueButton;
  /**
   * Starting values for the date picker. onCreate replaces them with today minus 18 years, and
   * each date the user picks overwrites them before createDialog passes them to the picker.
   */
  public int birthYear = 1990;
  public int birthMonth = 0;
  public int birthDay = 1;
  public GatewayAPIManager gatewayManager;
  public UserDataManager userDataManager;
  /**
   * One validity flag per required field, set by the text watchers and combined in
   * notifyAddressChanged; the suffix has no flag and never blocks Continue.
   */
  public boolean firstNameValid = false;
  public boolean lastNameValid = false;
  public boolean emailValid = false;
  public boolean birthDateValid = false;
  public boolean ssnValid = false;
  /**
   * Request handed back by FamilyAccountSubmitActivity; on a retry its opt-in and consent values
   * are copied into the new request.
   */
  public AddDependentAccountRequest previousRequest;
  /**
   * Set to TRUE only after the submit screen returns OK with data; onContinueClick uses it to
   * choose between reopening that screen and sending the packet directly.
   */
  public Boolean cipRetry = Boolean.FALSE;
  /**
   * Stores the picked date and writes it into the birth date field, which fires that field's
   * watcher and so revalidates the date and refreshes Continue.
   */
  public final PickyDatePickerDialog.OnDateSetListener dateSetListener =
      new PickyDatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(int year, int month, int day) {
          FamilyAccountSignUpActivity.this.birthYear = year;
          // The month is 0-based, as GregorianCalendar expects. The MM pattern prints it 1-based,
          // so month = 0 shows as "01".
          FamilyAccountSignUpActivity.this.birthMonth = month;
          FamilyAccountSignUpActivity.this.birthDay = day;
          FamilyAccountSignUpActivity.this.birthDateInput.setText(
              DateFormat.format("MM/dd/yyyy",
                  new GregorianCalendar(FamilyAccountSignUpActivity.this.birthYear, FamilyAccountSignUpActivity.this.birthMonth, FamilyAccountSignUpActivity.this.birthDay)));
        }
      };
  @Override
  public final void onCreate(@Nullable Bundle bundle)
  {
    super.onCreate(bundle);
    // The feature must be requested before setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.activity_family_account_sign_up);
    titleBar.setTitleFromResource(R.string.family_accounts_title, R.string.cancel, true);
    titleBar.setRightButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancel closes the screen without submitting anything.
        FamilyAccountSignUpActivity.this.finish();
      }
    });
    this.gatewayManager = GatewayAPIManager.getInstance();
    this.userDataManager = CoreServices.getUserDataManager();
    // Paired with removeListener in onDestroy.
    this.gatewayManager.addListener(this);
    // Cleared for each new screen because the field is static and would otherwise keep the value
    // from an earlier instance.
    registrationToken = "";
    // The keyboard does not open when the screen appears.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    this.firstNameInput = this.findViewById(R.id.edt_registration_first_name);
    this.lastNameInput = this.findViewById(R.id.edt_registration_last_name);
    this.birthDateInput = this.findViewById(R.id.edt_registration_birthdate);
    this.lastNameSuffixInput = this.findViewById(R.id.edt_registration_last_name_suffix);
    this.tooltipLayout = this.findViewById(R.id.registration_tooltip_layout);
    this.tooltipHelper = new ToolTipLayoutHelper(this.tooltipLayout);
    this.firstNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    this.firstNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    // Caps first names at 25 characters; the focus listener adds a minimum length of 2.
    InputFilter[] firstNameFilters = new InputFilter[] {
        new InputFilter.LengthFilter(25)
    };
    this.firstNameInput.setFilters(firstNameFilters);
    this.firstNameInput.addTextWatcher(new InputFirstNameTextWatcher());
    // Gaining focus with no error does nothing, and gaining focus while in error shows the stored
    // message again. Losing focus checks, in order, empty, shorter than 2, then the firstNameValid
    // flag, and shows the first failure; a field that passes all three returns without changing
    // its error state.
    this.firstNameInput.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
          boolean noErrorREAL;
          if (!(hasFocus && !FamilyAccountSignUpActivity.this.firstNameInput.getErrorState())) {
            if (!hasFocus) {
              noErrorREAL = true;
              if (LptUtil.isNullOrEmpty(FamilyAccountSignUpActivity.this.firstName)) {
                FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.firstNameInput, R.string.registration_add_child_first_name_error_empty);
                FamilyAccountSignUpActivity.this.firstNameInput.setErrorState(true);
                noErrorREAL = false;
              } else if (FamilyAccountSignUpActivity.this.firstName.length() < 2) {
                FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.firstNameInput, R.string.registration_first_name_error_too_short);
                FamilyAccountSignUpActivity.this.firstNameInput.setErrorState(true);
                noErrorREAL = false;
              } else if (!FamilyAccountSignUpActivity.this.firstNameValid) {
                FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.firstNameInput, R.string.family_accounts_sign_up_first_name_error_invalid);
                FamilyAccountSignUpActivity.this.firstNameInput.setErrorState(true);
                noErrorREAL = false;
              }
              if (noErrorREAL) return;
            }
            // Reads the message back from errorResources, so a refocus shows whichever message was
            // stored last, whether by this listener or by validateInput.
            FamilyAccountSignUpActivity.this.tooltipLayout.showError(FamilyAccountSignUpActivity.this.firstNameInput, FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.get(FamilyAccountSignUpActivity.this.firstNameInput));
          }
        }
      }
    );
    this.lastNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    this.lastNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    InputFilter[] lastNameFilters = new InputFilter[] {
        new InputFilter.LengthFilter(25)
    };
    this.lastNameInput.setFilters(lastNameFilters);
    this.lastNameInput.addTextWatcher(new InputLastNameTextWatcher());
    // Same three-step check as the first name, using the last-name flag and messages.
    this.lastNameInput.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public final void onFocusChange(View view, boolean hasFocus) {
            boolean noErrorREAL;
            if (!(hasFocus && !FamilyAccountSignUpActivity.this.lastNameInput.getErrorState())) {
              if (!hasFocus) {
                noErrorREAL = true;
                if (LptUtil.isNullOrEmpty(FamilyAccountSignUpActivity.this.lastName)) {
                  FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.lastNameInput, R.string.registration_add_child_last_name_error_empty);
                  FamilyAccountSignUpActivity.this.lastNameInput.setErrorState(true);
                  noErrorREAL = false;
                } else if (FamilyAccountSignUpActivity.this.lastName.length() < 2) {
                  FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.lastNameInput, R.string.registration_last_name_error_too_short);
                  FamilyAccountSignUpActivity.this.lastNameInput.setErrorState(true);
                  noErrorREAL = false;
                } else if (!FamilyAccountSignUpActivity.this.lastNameValid) {
                  FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.lastNameInput, R.string.family_accounts_sign_up_last_name_error_invalid);
                  FamilyAccountSignUpActivity.this.lastNameInput.setErrorState(true);
                  noErrorREAL = false;
                }
                if (noErrorREAL) return;
              }
              FamilyAccountSignUpActivity.this.tooltipLayout.showError(FamilyAccountSignUpActivity.this.lastNameInput, FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.get(FamilyAccountSignUpActivity.this.lastNameInput));
            }
          }
        }
    );
    // Offered only as suggestions; the field stays free text, and its watcher stores whatever is
    // typed.
    String[] suffixes = new String[] {
        "Jr.", "Sr.", "II", "III"
    };
    final ArrayAdapter<String> lastNameAdapter = new ArrayAdapter<>(this, R.layout.item_auto_complete_dropdown_line, suffixes);
    // The watcher is attached to the inner auto-complete view but reads the text back through
    // lastNameSuffixInput.
    lastNameSuffixAutoComplete = (GoBankAutoCompleteTextView) lastNameSuffixInput.getEditText();
    lastNameSuffixAutoComplete.addTextChangedListener(new InputLastNameSuffixTextWatcher());
    lastNameSuffixAutoComplete.setAdapter(lastNameAdapter);
    lastNameSuffixAutoComplete.setDropDownAnchor(R.id.edt_registration_last_name_suffix);
    this.emailInput = this.findViewById(R.id.edt_registration_email);
    this.emailInput.setRawInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
    // The info icon opens the email help dialog, id 3701 in createDialog.
    this.emailInput.setInfoIconOnClickListener(
        (View view) -> showDialogById(3701)
    );
    this.ssnInput = this.findViewById(R.id.edt_registration_ssn);
    this.ssnInput.setInputType(InputType.TYPE_CLASS_PHONE);
    // ssnFilter runs before the length cap of 11, which fits nine digits plus two dashes.
    InputFilter[] ssnFilters = new InputFilter[] {
        this.ssnFilter, new InputFilter.LengthFilter(11)
    };
    this.ssnInput.setFilters(ssnFilters);
    this.continueButton = this.findViewById(R.id.btn_registration_form_continue);
    // Stays disabled until notifyAddressChanged finds all five flags true.
    this.continueButton.setEnabled(false);
    // On focus loss the birth date is checked for empty text, then against the birthDateValid
    // flag; focus gain behaves as in the name fields.
    this.birthDateInput.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public final void onFocusChange(View view, boolean hasFocus) {
            boolean noErrorREAL;
            if (!(hasFocus && !FamilyAccountSignUpActivity.this.birthDateInput.getErrorState())) {
              if (!hasFocus) {
                noErrorREAL = true;
                if (LptUtil.isNullOrEmpty(FamilyAccountSignUpActivity.this.birthDate)) {
                  FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.birthDateInput, R.string.registration_add_child_birth_error_empty);
                  FamilyAccountSignUpActivity.this.birthDateInput.setErrorState(true);
                  noErrorREAL = false;
                } else if (!FamilyAccountSignUpActivity.this.birthDateValid) {
                  FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.birthDateInput, R.string.registration_add_child_birth_error_invalid);
                  FamilyAccountSignUpActivity.this.birthDateInput.setErrorState(true);
                  noErrorREAL = false;
                }
                if (noErrorREAL) return;
              }
              FamilyAccountSignUpActivity.this.tooltipLayout.showError(FamilyAccountSignUpActivity.this.birthDateInput, FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.get(FamilyAccountSignUpActivity.this.birthDateInput));
            }
          }
        }
    );
    // Tapping the field opens the date picker, dialog id 1903.
    this.birthDateInput.setOnClickListener(
      (View.OnClickListener) (View view) -> FamilyAccountSignUpActivity.this.showDialogById(1903)
    );
    // Parses with the same MM/dd/yyyy pattern the picker writes, so a picked date passes; a parse
    // failure or empty text clears the flag. Unlike the other fields, the error tooltip appears on
    // every change, not only on focus loss.
    this.birthDateInput.addTextWatcher(new AfterTextChangedWatcher() {
      @Override
      public final void afterTextChanged(Editable editable) {
        FamilyAccountSignUpActivity.this.birthDate = FamilyAccountSignUpActivity.this.birthDateInput.getInputText();
        // The labeled block lets a successful parse skip the catch and else branches; both failure
        // paths fall through with the flag false.
        label:
        {
          if (!LptUtil.isNullOrEmpty(FamilyAccountSignUpActivity.this.birthDate)) {
            try {
              SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
              String dateString = simpleDateFormat.parse(FamilyAccountSignUpActivity.this.birthDate).toString();
              FamilyAccountSignUpActivity.this.birthDateValid = true;
              break label;
            } catch (ParseException e) {
              FamilyAccountSignUpActivity.this.birthDateValid = false;
              AppLogger.logError("Parse DOB failed in registration form");
            }
          } else {
            FamilyAccountSignUpActivity.this.birthDateValid = false;
          }
        }
        if (FamilyAccountSignUpActivity.this.birthDateValid) {
          FamilyAccountSignUpActivity.this.birthDateInput.setErrorState(false);
          FamilyAccountSignUpActivity.this.tooltipLayout.hide();
        } else {
          FamilyAccountSignUpActivity.this.birthDateInput.setErrorState(true);
          // Stored as well as shown, so the focus listener can show it again on refocus.
          FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.birthDateInput, R.string.registration_birth_error_invalid);
          FamilyAccountSignUpActivity.this.tooltipLayout.showError(FamilyAccountSignUpActivity.this.birthDateInput, R.string.registration_birth_error_invalid);
        }
        // Recomputes whether Continue is enabled.
        FamilyAccountSignUpActivity.this.notifyAddressChanged();
      }
    });
    this.emailInput.addTextWatcher(new InputEmailTextWatcher());
    // On focus loss the email is checked for empty text, then against emailValid; focus gain with
    // no error returns early.
    this.emailInput.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public final void onFocusChange(View view, boolean hasFocus) {
            boolean noErrorREAL;
            if (hasFocus && !FamilyAccountSignUpActivity.this.emailInput.getErrorState()) {
              return;
            }
            if (!hasFocus) {
              noErrorREAL = true;
              if (LptUtil.isNullOrEmpty(FamilyAccountSignUpActivity.this.email)) {
                FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.emailInput, R.string.registration_add_child_email_error_empty);
                FamilyAccountSignUpActivity.this.emailInput.setErrorState(true);
                noErrorREAL = false;
              } else if (!FamilyAccountSignUpActivity.this.emailValid) {
                FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.emailInput, R.string.registration_add_child_email_error_invalid);
                FamilyAccountSignUpActivity.this.emailInput.setErrorState(true);
                noErrorREAL = false;
              }
              if (noErrorREAL) return;
            }
            FamilyAccountSignUpActivity.this.tooltipLayout.showError(FamilyAccountSignUpActivity.this.emailInput, FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.get(FamilyAccountSignUpActivity.this.emailInput));
          }
        }
    );
    // Registered ahead of InputSSNTextWatcher. The SSN is stored as the field holds it, and
    // onContinueClick strips the formatting.
    this.ssnInput.addTextWatcher(new ZipCodeFormattingTextWatcher(1));
    this.ssnInput.addTextWatcher(new InputSSNTextWatcher());
    // On focus loss the SSN field text is checked for empty, then against ssnValid.
    this.ssnInput.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
          boolean noErrorREAL;
          if (hasFocus && !FamilyAccountSignUpActivity.this.ssnInput.getErrorState()) {
            return;
          }
          if (!hasFocus) {
            noErrorREAL = true;
            if (LptUtil.isNullOrEmpty(FamilyAccountSignUpActivity.this.ssnInput.getText().toString())) {
              FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.ssnInput, R.string.registration_add_child_ssn_error_empty);
              FamilyAccountSignUpActivity.this.ssnInput.setErrorState(true);
              noErrorREAL = false;
            } else if (!FamilyAccountSignUpActivity.this.ssnValid) {
              FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.put(FamilyAccountSignUpActivity.this.ssnInput, R.string.registration_add_child_ssn_error_invalid);
              FamilyAccountSignUpActivity.this.ssnInput.setErrorState(true);
              noErrorREAL = false;
            }
            if (noErrorREAL) return;
          }
          FamilyAccountSignUpActivity.this.tooltipLayout.showError(FamilyAccountSignUpActivity.this.ssnInput, FamilyAccountSignUpActivity.this.tooltipHelper.errorResources.get(FamilyAccountSignUpActivity.this.ssnInput));
        }
      }
    );
    // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the picker opens 18 years
    // before today; in year Y it starts at Y-18 on today's month and day, replacing the 1990
    // default.
    Calendar rightNow = Calendar.getInstance();
    this.birthYear = rightNow.get(1) - 18;
    this.birthMonth = rightNow.get(2);
    this.birthDay = rightNow.get(5);
    AppHelper.logEvent("familyAcct.state.addAccountShown", null);
  }

  // Accepts the change as soon as one of its characters is a digit or a dash
  public final InputFilter ssnFilter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // Returning null keeps the change as typed, and returning an empty string drops all of it.
      // For example, pasting "a1" is kept whole because '1' is a digit, while "ab" is dropped.
      int i = start;
      while (i < end) {
        if (Character.isDigit(source.charAt(i)) || source.charAt(i) == '-') {
          return null;
        } else {
          ++i;
        }
      }
      return "";
    }
  };

  /**
   * Takes a View so it can serve as a click handler; it ignores the view and opens the suffix
   * suggestions.
   */
  public void showDropDown(View view) {
    lastNameSuffixAutoComplete.showAllSuggestions();
  }

  /**
   * Builds the dialog for each id passed to showDialogById; an unknown id gets the default error
   * dialog, whose button finishes the screen.
   */
  @Override
  public final Dialog createDialog(int dialogId)
  {
    switch (dialogId) {
      case 3701: {
        final HoloDialog dialog = new HoloDialog(this);
        // OK only dismisses the help dialog.
        View.OnClickListener okButtonListener = (View.OnClickListener) (view) -> this.dismissCurrentDialog();
        dialog.setSecondaryMessageRes(R.string.family_accounts_sign_up_email_help);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, okButtonListener);
        return dialog;
      }

      case 4404: {
        // Done drops cached reward info and unwinds the activity stack; the same listener is set
        // through showOkButtonDialog and again through setPositiveButton.
        View.OnClickListener doneListener = (View.OnClickListener) (view) -> {
          this.userDataManager.expireRewardInfo();
          RootActivity.unrollActivityStack((BaseActivity) this, null);
        };
        HoloDialog dialog = HoloDialog.showOkButtonDialog(
            this,
            this.getString(R.string.congratulations),
            doneListener
        );
        dialog.setSecondaryMessageRes(R.string.family_accounts_submit_success_msg);
        dialog.setPositiveButton(R.string.done, doneListener);
        return dialog;
      }

      // The hard decline finishes the screen on OK, while the two retry dialogs below keep it open
      // so the user can correct fields and press Continue again.
      case 4407:
        return createErrorDialog(R.string.family_accounts_submit_err_msg_hard_decline, false);

      case 4405:
        return createErrorDialog(R.string.family_accounts_submit_err_msg_cip_retry_email, true);

      case 4406:
        return createErrorDialog(R.string.family_accounts_submit_err_msg_cip_retry, true);

      case 1903:
        // Limits the picker to today or earlier; setMaxDate receives day, month and year in that
        // order.
        final Calendar maxDate = Calendar.getInstance();
        PickyDatePickerDialog rtDateGDCOS = new PickyDatePickerDialog(this, this.dateSetListener, this.birthYear, this.birthMonth, this.birthDay);
        rtDateGDCOS.setMaxDate(maxDate.get(5), maxDate.get(2), maxDate.get(1));
        return rtDateGDCOS;

      default:
        return createErrorDialog(R.string.family_accounts_submit_err_default, false);
    }
  }

  /**
   * With allowRetry false, pressing the button finishes the activity; with true, the listener
   * leaves the screen as it is.
   */
  public final HoloDialog createErrorDialog(int resID, boolean allowRetry) {
    return HoloDialog.createNonCancelableDialog(
        this,
        this.getString(resID),
        (View.OnClickListener) (v) -> {
          if (!allowRetry) {
            this.finish();
          }
        }
    );
  }

  @Override
  public final void onServiceResult(final int error, final int service, final Object data) {
    super.onServiceResult(error, service, data);
    this.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (error == 201) {
              switch (service) {
                // Shows the congratulations dialog only when the status is
                // RegisterCard_Registered; a null response, a null status or any other status
                // falls through to the hard-decline dialog 4407.
                case 182: {
                  FamilyAccountSignUpActivity.this.hideProgressDialog();
                  AppHelper.logEvent("familyAcct.state.addAccountSuccess", null);
                  AddDependentAccountResponse response = (AddDependentAccountResponse) data;
                  if (response != null) {
                    RegisterCardStatusEnum registrationStatus = response.registrationstatus;
                    if (registrationStatus != null) {
                      switch(registrationStatus) {
                        case RegisterCard_Registered:
                          FamilyAccountSignUpActivity.this.showDialogById(4404);
                          return;
                      }
                    }
                  }
                  FamilyAccountSignUpActivity.this.showDialogById(4407);
                  return;
                }

                // The failure id shows the hard-decline dialog and logs the server error codes
                // taken from the GdcResponse.
                case 183:
                  FamilyAccountSignUpActivity.this.hideProgressDialog();
                  FamilyAccountSignUpActivity.this.showDialogById(4407);
                  HashMap<String, String> properties = new HashMap<String, String>();
                  GdcResponse gdcResponse = (GdcResponse) data;
                  String errorCodes = GdcResponse.getErrorCodesString(gdcResponse);
                  properties.put("context.prop.server_errorcode", errorCodes);
                  AppHelper.logEvent("familyAcct.state.addAccountFailed", properties);
                  return;
              }
            }
          }
        }
    );
  }

  @Override
  public final void notifyAddressChanged()
  {
    // Every required-field watcher calls this, directly or through the birth date field; the
    // suffix watcher does not, since the suffix plays no part.
    if (this.firstNameValid && this.lastNameValid && this.emailValid && this.birthDateValid && this.ssnValid) {
      this.continueButton.setEnabled(true);
    } else {
      this.continueButton.setEnabled(false);
    }
  }

  @Override
  public final void notifyFocusChanged(String fieldName, boolean hasFocus) {
  }

  /**
   * Trims before validating, so "  Sam " is stored as "Sam". validateInput then shows or hides the
   * invalid-characters tooltip, and notifyAddressChanged refreshes Continue.
   */
  public final class InputFirstNameTextWatcher extends AfterTextChangedWatcher {
    @Override
    public final void afterTextChanged(Editable editable)
    {
      FamilyAccountSignUpActivity.this.firstName = FamilyAccountSignUpActivity.this.firstNameInput.getText().toString().trim();
      FamilyAccountSignUpActivity.this.firstNameValid = LptUtil.isValidFirstName(FamilyAccountSignUpActivity.this.firstName);
      // This can clear the error state even when firstNameValid is false, for a single letter for
      // example; the too-short message comes only from the focus listener.
      FamilyAccountSignUpActivity.validateInput(FamilyAccountSignUpActivity.this, FamilyAccountSignUpActivity.this.firstNameInput, R.string.family_accounts_sign_up_first_name_error_invalid);
      FamilyAccountSignUpActivity.this.notifyAddressChanged();
    }
  }

  public final class InputLastNameTextWatcher extends AfterTextChangedWatcher {
    @Override
    public final void afterTextChanged(Editable editable)
    {
      FamilyAccountSignUpActivity.this.lastName = FamilyAccountSignUpActivity.this.lastNameInput.getText().toString().trim();
      FamilyAccountSignUpActivity.this.lastNameValid = LptUtil.isValidLastName(FamilyAccountSignUpActivity.this.lastName);
      FamilyAccountSignUpActivity.validateInput(FamilyAccountSignUpActivity.this, FamilyAccountSignUpActivity.this.lastNameInput, R.string.family_accounts_sign_up_last_name_error_invalid);
      FamilyAccountSignUpActivity.this.notifyAddressChanged();
    }
  }

  /**
   * Only stores the trimmed suffix; it sets no flag and does not call notifyAddressChanged.
   */
  public final class InputLastNameSuffixTextWatcher extends AfterTextChangedWatcher {
    @Override
    public final void afterTextChanged(Editable editable)
    {
      FamilyAccountSignUpActivity.this.lastNameSuffix = FamilyAccountSignUpActivity.this.lastNameSuffixInput.getText().toString().trim();
    }
  }

  /**
   * Clears any error on each change; an error returns only through the focus listener. The email
   * is stored untrimmed.
   */
  public final class InputEmailTextWatcher extends AfterTextChangedWatcher {
    @Override
    public final void afterTextChanged(Editable editable)
    {
      FamilyAccountSignUpActivity.this.emailInput.setErrorState(false);
      FamilyAccountSignUpActivity.this.tooltipLayout.hide();
      FamilyAccountSignUpActivity.this.email = FamilyAccountSignUpActivity.this.emailInput.getText().toString();
      FamilyAccountSignUpActivity.this.emailValid = LptUtil.isValidEmail(FamilyAccountSignUpActivity.this.email);
      FamilyAccountSignUpActivity.this.notifyAddressChanged();
    }
  }

  /**
   * Clears the error on each change and re-evaluates ssnValid on the field's current text.
   */
  public final class InputSSNTextWatcher extends AfterTextChangedWatcher {
    @Override
    public final void afterTextChanged(Editable editable)
    {
      FamilyAccountSignUpActivity.this.ssnInput.setErrorState(false);
      FamilyAccountSignUpActivity.this.tooltipLayout.hide();
      FamilyAccountSignUpActivity.this.ssn = FamilyAccountSignUpActivity.this.ssnInput.getInputText();
      FamilyAccountSignUpActivity.this.ssnValid = LptUtil.isValidSsn(FamilyAccountSignUpActivity.this.ssn);
      FamilyAccountSignUpActivity.this.notifyAddressChanged();
    }
  }

  /**
   * Empty text clears the error and leaves the empty-field message to the focus listeners.
   * Otherwise it shows message i when LptUtil reports invalid characters, storing i so a refocus
   * shows it again, and hides the tooltip when none are found.
   */
  public static void validateInput(FamilyAccountSignUpActivity activity, GoBankTextInput input, int i) {
    String inputText = input.getText().toString();
    if (!LptUtil.isNullOrEmpty(inputText)) {
      if (!LptUtil.containsInvalidCharacters(inputText)) {
        input.setErrorState(false);
        activity.tooltipLayout.hide();
      } else {
        input.setErrorState(true);
        activity.tooltipHelper.errorResources.put(input, i);
        activity.tooltipLayout.showError(input, i);
      }
    } else {
      input.setErrorState(false);
      activity.tooltipLayout.hide();
    }
  }

  /**
   * Request code 18 is the one onContinueClick uses for FamilyAccountSubmitActivity. An OK result
   * with data switches to retry mode: it keeps the returned request, marks the suffix, SSN and
   * birth date fields (and email when the extra is set) in error, hides the suffix drop-down
   * button, and shows retry dialog 4405 or 4406. Any other code or result clears retry mode, while
   * OK with null data leaves it unchanged.
   */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (18 == requestCode && Activity.RESULT_OK == resultCode) {
      if (data != null) {
        this.cipRetry = Boolean.TRUE;
        boolean cipRetryEmail = data.getBooleanExtra("intent_extra_family_account_cip_retry",false);
        this.previousRequest = (AddDependentAccountRequest)data.getSerializableExtra("intent_extra_family_account_sign_up_request");
        this.lastNameSuffixInput.setErrorState(true);
        ((ImageButton)this.findViewById(R.id.btn_registration_last_name_suffix_drop_down)).setVisibility(View.INVISIBLE);
        this.ssnInput.setErrorState(true);
        this.birthDateInput.setErrorState(true);
        if (!cipRetryEmail) {
          this.showDialogById(4406);
        } else {
          this.showDialogById(4405);
          this.emailInput.setErrorState(true);
        }
      }
    } else {
      this.cipRetry = Boolean.FALSE;
    }

  }

  /**
   * Builds the request from the stored values. The suffix is joined to the last name with a space,
   * so "Lee" and "Jr." give "Lee Jr.", and the SSN goes out with its formatting stripped.
   */
  public void onContinueClick(View view) {
    UiActions.hideKeyboard(this, view);
    this.birthDate = this.birthDateInput.getInputText();
    AddDependentAccountRequest request = new AddDependentAccountRequest();
    request.firstname = this.firstName;
    request.lastname = this.lastName;
    if (!TextUtils.isEmpty(this.lastNameSuffix)) {
      request.lastname += " " + this.lastNameSuffix;
    }
    request.childdob = this.birthDate;
    request.childssn = LptUtil.stripFormatting(this.ssn);
    request.childemail = this.email;
    request.devicefingerprint = LptUtil.getDeviceFingerprint(this);
    request.registrationtoken = registrationToken;
    // On the first attempt the submit screen completes the request and reports back through
    // onActivityResult. In retry mode the opt-in and consent values come from the previous
    // request, and the packet is sent here with reply ids 182 and 183, which onServiceResult
    // handles. Retry mode without a stored request falls back to the submit screen.
    if (!this.cipRetry) {
      Intent intent = new Intent(this, FamilyAccountSubmitActivity.class);
      intent.putExtra("intent_extra_family_account_sign_up_request", request);
      this.startActivityForResult(intent, 18);
    }
    else if (this.previousRequest != null) {
      this.showProgressDialog(R.string.loading);
      request.smsoptin = this.previousRequest.smsoptin;
      request.cha = this.previousRequest.cha;
      request.eca = this.previousRequest.eca;
      request.emailoptin = this.previousRequest.emailoptin;
      request.privacypolicy = this.previousRequest.privacypolicy;
      AppHelper.logEvent("familyAcct.action.addAccountTried", null);
      GatewayAPIManager manager = GatewayAPIManager.getInstance();
      manager.sendPacket(this, new AddDependentAccountPacket(request), 182, 183);
    }
    else {
      Intent intent = new Intent(this, FamilyAccountSubmitActivity.class);
      intent.putExtra("intent_extra_family_account_sign_up_request", request);
      this.startActivityForResult(intent, 18);
    }
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    // Undoes the addListener call made in onCreate.
    this.gatewayManager.removeListener(this);
  }
}
