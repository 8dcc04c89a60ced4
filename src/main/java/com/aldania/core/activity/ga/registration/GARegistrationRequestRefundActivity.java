/*
 * Collects a cardholder's name, phone and mailing address, checks them, and sends a refund request
 * built from those fields plus the card data held by the shared registration data manager.
 * onCreate wires the inputs, filters, watchers and tooltip maps, registers the activity as a
 * listener on the data manager and opens the zip code database; onDestroy undoes both. The title
 * bar's submit button validates the form and, only when every check passes, shows a progress
 * dialog and sends the request packet. onServiceResult then swaps the progress dialog for a
 * success or failure dialog, and that dialog's button ends registration either way. Text watchers
 * expand and collapse the last-name field and the city/state row as the user types.
 */
package com.aldania.core.activity.ga.registration;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.RegistrationRequestRefundRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ExpandLayoutAnimation;
import com.aldania.core.extension.GoBankPhoneNumberFormattingTextWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.extension.ZipCodeFormattingTextWatcher;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.network.registration.packets.RequestRefundPacket;
import com.aldania.core.provider.ZipCodeDbHelper;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

public class GARegistrationRequestRefundActivity extends RegistrationBaseActivity {
    public GoBankTextInput firstNameInput;
    public GoBankTextInput lastNameInput;
    public GoBankTextInput phoneInput;

    public LinearLayout cityLayout;
    public GoBankTextInput street1Input;
    public GoBankTextInput street2Input;
    public GoBankTextInput cityInput;
    public GoBankTextInput stateInput;
    public GoBankTextInput zipInput;

    public GoBankTextInput reasonInput;

    public ToolTipLayout toolTipLayout;
    public ToolTipLayoutHelper toolTipHelper;
    public TextView promptView;

    /**
     * Created in onCreate before it is attached, and it watches the first-name input only,
     * although it shows and hides the last-name input.
     */
    public HideLastNameWatcher lastNameWatcher = null;
    public ZipCodeDbHelper zipDbHelper;

    /**
     * Both values serve only as dialog ids: onServiceResult passes them to showDialogById, and
     * onCreateDialog switches on them to build the matching dialog.
     */
    final static int STATE_REQUEST_REFUND_SUCCESS = 2513;
    final static int STATE_REQUEST_REFUND_FAIL = 2514;
    public RegistrationDataManager dataManager;

    /**
     * Set as the title bar's right-button listener in onCreate, so this runs when the user taps
     * submit.
     */
    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            String firstName = firstNameInput.getText().toString();
            String lastName = lastNameInput.getText().toString();
            String phone = phoneInput.getText().toString();

            GoBankTextInput errorSelection = null;
            boolean hasInputError = false;

            if(LptUtil.isNullOrEmpty(firstName)) {
                hasInputError = true;
                firstNameInput.setErrorState(true);
                errorSelection = firstNameInput;
            }

            if(LptUtil.isNullOrEmpty(lastName)) {
                hasInputError = true;
                lastNameInput.setErrorState(true);
                if(errorSelection == null) errorSelection = lastNameInput;
            }

            if(street1Input.getEditableText().toString().length()<=2)
            {
                hasInputError = true;
                street1Input.setErrorState(true);
                if(errorSelection == null) errorSelection = street1Input;
            }

            boolean flag = cityInput.getEditableText().toString().length()!=0;
            if(!flag) {
                hasInputError = true;
                cityInput.setErrorState(true);
                if(errorSelection == null) errorSelection = cityInput;
            }

            flag = LptUtil.isValidState(stateInput.getEditableText().toString());
            if(!flag) {
                hasInputError = true;
                stateInput.setErrorState(true);
                if(errorSelection == null) errorSelection = stateInput;
            }
            flag = LptUtil.isValidZip(zipInput.getEditableText().toString());
            if(!flag) {
                hasInputError = true;
                zipInput.setErrorState(true);
                if(errorSelection == null) errorSelection = zipInput;
            }
            if(!LptUtil.isValidPhoneNumber(phone)) {
                hasInputError = true;
                phoneInput.setErrorState(true);
                if(errorSelection == null) errorSelection = phoneInput;
            }

            // Nothing is sent while any check fails, so the progress dialog and the request are
            // reached only with a fully valid form.
            if(hasInputError) {
                if(errorSelection != null) {
                    errorSelection.requestInputFocus();
                    // The message comes from the errorResources map filled in onCreate; the phone
                    // entry reuses its hint string as the error text.
                    if(toolTipHelper.errorResources.containsKey(errorSelection)) {
                        toolTipLayout.showError(errorSelection, toolTipHelper.errorResources.get(errorSelection));
                    } else {
                        toolTipLayout.hide();
                    }
                }

                return;
            }

            // The progress dialog stays up until onServiceResult hides it for a matching result
            // code.
            showProgressDialog(R.string.dialog_registration_request_fund_msg);
            String streetLine1 = street1Input.getText().toString();
            String streetLine2 = street2Input.getText().toString();
            String city = cityInput.getText().toString();
            String state = stateInput.getText().toString();
            String zip = zipInput.getText().toString();
            String reason = reasonInput.getText().toString();

            RegistrationRequestRefundRequest data = new RegistrationRequestRefundRequest();
            data.FirstName = firstName;
            data.LastName = lastName;
            data.Address1 = streetLine1;
            data.Address2 = streetLine2;
            data.City = city;
            data.State = state;
            data.ZipCode = zip;
            // RefundReason is always the fixed "0"; the user's free text goes into Comments, and
            // the reason input is read here even when onCreate has hidden its layout.
            data.RefundReason = "0";
            data.Comments = reason;

            // The card values come from the shared data manager, not from this form, so they must
            // already be set by earlier registration steps.
            data.CVV = dataManager.encryptedCvv;
            data.PAN = dataManager.encryptedPan;
            data.Pin = dataManager.atmPin;

            // 40 and 41 are passed here, and they are the same result codes that onServiceResult
            // checks for its success and failure dialogs; keep the two places in step.
            dataManager.sendPacket(
                GARegistrationRequestRefundActivity.this,
                new RequestRefundPacket(dataManager.sessionManager, data),
                40,
                41
            );

            // reset runs only after the request has been built from the manager's card fields, so
            // those fields are read before it is called.
            dataManager.reset();
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_request_refund);

        // The activity registers itself here and unregisters in onDestroy, so results are
        // delivered only while it is alive.
        dataManager = CoreServices.instance.registrationDataManager;
        dataManager.addListener(this);

        zipDbHelper = CoreServices.getZipCodeDbHelper();
        // ZipWatcher reads city and state from this database, so it must be open before any zip is
        // typed; onDestroy closes it.
        zipDbHelper.openDatabase();

        // Built before the addTextWatcher call below, which would otherwise attach a null watcher.
        lastNameWatcher = new HideLastNameWatcher();

        if(!dataManager.isTermsAccepted) {
            // the reason field is only shown when the terms were accepted
            View reasonLayout = findViewById(R.id.reason_layout);
            reasonLayout.setVisibility(View.GONE);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        this.titleBar.setTitleFromResource(R.string.registration_request_refund, R.string.submit, false);
        this.titleBar.setRightButtonClickListener(submitClickListener);

        promptView = (TextView) findViewById(R.id.txt_request_refund_prompt);
        toolTipLayout = (ToolTipLayout) findViewById(R.id.registration_tooltip_layout);
        toolTipHelper = new ToolTipLayoutHelper(toolTipLayout);

        firstNameInput = (GoBankTextInput) findViewById(R.id.edt_request_refund_first_name);
        lastNameInput = (GoBankTextInput) findViewById(R.id.edt_request_refund_last_name);
        phoneInput = (GoBankTextInput) findViewById(R.id.edt_request_refund_phone);

        cityLayout = (LinearLayout) findViewById(R.id.layout_request_refund_city);
        street1Input = (GoBankTextInput) findViewById(R.id.edt_request_refund_street_line_1);
        street2Input = (GoBankTextInput) findViewById(R.id.edt_request_refund_street_line_2);
        cityInput = (GoBankTextInput) findViewById(R.id.edt_request_refund_city);
        stateInput = (GoBankTextInput) findViewById(R.id.edt_request_refund_state);
        zipInput = (GoBankTextInput) findViewById(R.id.edt_request_refund_zip_code);

        reasonInput = (GoBankTextInput) findViewById(R.id.edt_request_refund_reason);

        firstNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        firstNameInput.addTextWatcher(lastNameWatcher);

        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.addTextWatcher(new GoBankPhoneNumberFormattingTextWatcher());
        // The phone field accepts only characters passed by the phone filter, and at most 14 of
        // them including formatting.
        phoneInput.setFilters(new InputFilter[] {new CharFilterUtil.PhoneCharFilter()
            ,new InputFilter.LengthFilter(14)});


        // State holds at most two characters, and letterOnlyFilter together with the caps flag
        // below shape what gets in.
        stateInput.setFilters(new InputFilter[] {letterOnlyFilter
            ,new InputFilter.LengthFilter(2)});

        setLengthLimit(street1Input, 35);
        street1Input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        setLengthLimit(street2Input, 35);
        street2Input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        setLengthLimit(cityInput, 25);
        cityInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        stateInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        zipInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Ten characters leave room for five digits, a dash and four more digits, and
        // digitOnlyFilter admits digits and dashes.
        zipInput.setFilters(new InputFilter[] {digitOnlyFilter
            ,new InputFilter.LengthFilter(10)});

        zipInput.addTextWatcher(new ZipCodeFormattingTextWatcher(0));
        // ZipWatcher is added after the formatting watcher and reads the zip text again on each
        // change to decide whether to look up city and state.
        zipInput.addTextWatcher(new ZipWatcher());


        toolTipHelper.tipResources.put(phoneInput, R.string.hint_available_phone);

        
        // These entries feed the submit handler's error tooltip; a validated field with no entry
        // there just hides the tooltip.
        toolTipHelper.errorResources.put(firstNameInput, R.string.validation_first_name_required);
        toolTipHelper.errorResources.put(lastNameInput, R.string.validation_last_name_required);

        toolTipHelper.errorResources.put(phoneInput, R.string.hint_available_phone);

        toolTipHelper.errorResources.put(street1Input, R.string.dialog_address_invalid_street);
        toolTipHelper.errorResources.put(cityInput, R.string.dialog_address_invalid_city);
        toolTipHelper.errorResources.put(stateInput, R.string.dialog_address_invalid_state);
        toolTipHelper.errorResources.put(zipInput, R.string.dialog_address_invalid_zip);
        
        
        toolTipHelper.attachFocusListener(firstNameInput, null);
        toolTipHelper.attachFocusListener(lastNameInput, null);
        toolTipHelper.attachFocusListener(phoneInput, null);
        toolTipHelper.attachFocusListener(street1Input, null);
        toolTipHelper.attachFocusListener(cityInput, null);
        toolTipHelper.attachFocusListener(stateInput, null);
        toolTipHelper.attachFocusListener(zipInput, null);
        
        

        toolTipHelper.showTipOnEmpty(firstNameInput);
        toolTipHelper.showTipOnEmpty(lastNameInput);
        toolTipHelper.showTipOnEmpty(phoneInput);
        toolTipHelper.showTipOnEmpty(street1Input);
        toolTipHelper.showTipOnEmpty(cityInput);
        toolTipHelper.showTipOnEmpty(stateInput);
        toolTipHelper.showTipOnEmpty(zipInput);
        


        // The prompt text embeds the data manager's amount, formatted as money.
        String prompt = this.getString(R.string.registration_request_refund_prompt, LptUtil.formatMoney(dataManager.amount));
        promptView.setText(prompt);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dataManager.removeListener(this);
        zipDbHelper.close();
    }

    @Override
    public final void onServiceResult(int actionId, int result, Object responseData) {
        final int msgId = actionId;
        final int resultCode = result;
        runOnUiThread(new Runnable()
            {
                @Override
                public final void run()
                {
                    // Only action 11 is handled; for it, any result code other than 40 or 41
                    // leaves the progress dialog showing.
                    if (msgId == 11) {
                        if (resultCode == 40) {
                            hideProgressDialog();
                            showDialogById(STATE_REQUEST_REFUND_SUCCESS);
                        } else if (resultCode == 41) {
                            hideProgressDialog();
                            showDialogById(STATE_REQUEST_REFUND_FAIL);
                        }
                    }
                }
            }
        );
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // The success and failure dialogs share this listener, so either outcome finishes
        // registration and unwinds the activity stack.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finishRegistration(dataManager, true);
                RootActivity.unrollActivityStack(GARegistrationRequestRefundActivity.this, null);
            }
        };

        switch(id) {
            case STATE_REQUEST_REFUND_SUCCESS: {
                return HoloDialog.createRefundSuccessDialog(this, listener);
            }
            case STATE_REQUEST_REFUND_FAIL: {
                return HoloDialog.createRefundFailedDialog(this, listener);
            }
            default : {
                // Any other id yields no dialog.
                return null;
            }
        }
    }

    // Accepts the input when it holds a letter other than pi, otherwise drops it
    public final InputFilter letterOnlyFilter = new InputFilter() {
        @Override
        public final CharSequence filter(
            CharSequence source,
            int start,
            int end,
            Spanned dest,
            int dstart,
            int dend) {

            // The whole inserted chunk is kept if at least one character in it qualifies, and
            // dropped whole otherwise: pasting "a1" keeps both characters, while "12" or "π" is
            // dropped.
            for (int i = start; i < end; i++) {
                if (Character.isLetter(source.charAt(i)) && source.charAt(i) != '\u03c0') {
                    return null;
                }
            }
            return "";
        }
    };
    // Accepts the input when it holds a digit or a dash, otherwise drops it
    public final InputFilter digitOnlyFilter = new InputFilter() {
        @Override
        public final CharSequence filter(
                CharSequence source,
                int start,
                int end,
                Spanned dest,
                int dstart,
                int dend) {

                // As with letterOnlyFilter, one qualifying character keeps the whole chunk:
                // pasting "1a" keeps both characters, while "ab" is dropped.
                for (int i = start; i < end; i++) {
                    if (Character.isDigit(source.charAt(i)) || source.charAt(i) == '-') {
                        return null;
                    }
                }
                return "";
            }
        };

    /**
     * Reacts to changes in the first-name input: any text there expands the last-name input and
     * relabels the field "FIRST".
     */
    public final class HideLastNameWatcher extends AfterTextChangedWatcher {
        @Override
        public final void afterTextChanged(Editable editable) {
            CharSequence lastName = lastNameInput.getText();

            if(editable.length() > 0) {
                if(lastNameInput.getVisibility() != View.VISIBLE) {
                    lastNameInput.clearAnimation();
                    lastNameInput.startAnimation(new ExpandLayoutAnimation(lastNameInput, 200, true));

                }
                firstNameInput.setLabel("FIRST");
                firstNameInput.setHint(R.string.hint_first_name);
            } else if(lastName.length() == 0) {
                firstNameInput.setLabel("NAME");
                firstNameInput.setHint(R.string.hint_name);
                collapseLayout(GARegistrationRequestRefundActivity.this, lastNameInput);
            }
        }
    }

    /**
     * Shows the city/state row once the first five characters form a valid zip, and collapses it
     * for anything shorter or invalid.
     */
    public final class ZipWatcher extends AfterTextChangedWatcher {
        public String lastZipPrefix = "";
        @Override
        public final void afterTextChanged(Editable s) {
            String zip = zipInput.getEditableText().toString();
            if(zip.length() < 5) {
                collapseLayout(GARegistrationRequestRefundActivity.this, cityLayout);
                return;
            }

            String zip5 = zip.substring(0, 5);

            if(LptUtil.isValidZip(zip5)) {
                // Lookup runs only when the five-character prefix changes. Typing "30301" triggers
                // it, since lastZipPrefix starts empty; extending it to "30301-1234" keeps the
                // same prefix, so no lookup runs and any edits to city or state are kept.
                boolean changed = (lastZipPrefix.length() < 5) ? true : !(zip5.equals(lastZipPrefix.substring(0, 5)));
                lastZipPrefix = zip;
                if(changed) {
                    if(zip5.length() == 10) {
                        zip5 = zip5.substring(0, 5);
                    }
                    // The city from the zip database is word-capitalized before it fills the city
                    // input; the state goes in as returned.
                    String city = LptUtil.capitalizeWords(zipDbHelper.getCityForZip(zip5));
                    String state = zipDbHelper.getStateForZip(zip5);

                    cityInput.setText(city);
                    stateInput.setText(state);
                }

                // The row expands only if it is not already visible, so repeated edits do not
                // restart the animation.
                View layout = cityLayout;
                if (layout.getVisibility() != View.VISIBLE) {
                    layout.clearAnimation();
                    layout.startAnimation(new ExpandLayoutAnimation(layout, 200, true));
                }
            } else {
                collapseLayout(GARegistrationRequestRefundActivity.this, cityLayout);
            }
        }
    }

    /**
     * Replaces the input's filters with a single length filter and sets the sentence-caps flag;
     * callers that need other flags set them after this call.
     */
    public final void setLengthLimit(GoBankTextInput input, int length)
    {
        input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(length);
        input.setFilters(new InputFilter[] {filter});
    }

    /**
     * Skips the animation when the layout is already GONE; collapse runs in 100 ms, while the
     * expand animations elsewhere in the activity run in 200 ms.
     */
    public static void collapseLayout(GARegistrationRequestRefundActivity act, LinearLayout layout) {
        if (layout.getVisibility() != View.GONE) {
            layout.clearAnimation();
            layout.startAnimation(new ExpandLayoutAnimation(layout, 100, false));
        }
    }
}
