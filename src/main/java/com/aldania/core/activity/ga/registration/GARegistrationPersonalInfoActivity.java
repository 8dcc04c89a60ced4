/*
 * Runs the personal-info step of registration, where the user enters an SSN and a primary address.
 * onCreate sets up the SSN field with a digit filter, an 11-character limit, a lock-icon dialog
 * and an error tooltip. Unless the previous submit failed, it also requests a pending P2P summary,
 * whose answer arrives in onServiceResult and fills a preview line. onResume refills the address
 * and SSN from RegistrationDataManager. Continue validates the address, then the SSN, stores both
 * and opens GARegistrationQASActivity with the address as extras.
 */
package com.aldania.core.activity.ga.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.GetAllPendingP2PSummaryResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ZipCodeFormattingTextWatcher;
import com.aldania.core.fragment.EditAddressFragment;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.registration.packets.GetAllPendingP2PSummaryPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.RegistrationCommonUtil;

/**
 * This is the personal info step of Registration. Includes:
 * Social Security Number , Address
 */
public class GARegistrationPersonalInfoActivity extends RegistrationBaseActivity {
    public static final int DEFAULT_CODE = 0;
    public UserDataManager userDataManager;
    public RegistrationDataManager registrationDataManager;
    /**
     * Read from the registration_submit_failed extra. When true, the right button reads Submit,
     * the error layout shows, the P2P summary is not requested, and the flag is passed on to the
     * next step.
     */
    public boolean submitFailed = false;
    /**
     * Looked up in onCreate and then used by onResume and Continue, so both of those assume the
     * layout holds this fragment.
     */
    public EditAddressFragment addressFragment = null;
    public TextView p2pPreviewText;
    public GoBankTextInput ssnInput;
    public ToolTipLayout toolTipLayout;

    @Override
    public final Dialog createDialog(int id) {
        switch (id) {
            // shown when the lock icon of the SSN field is tapped
            case 2512:
                HoloDialog socialHolo = new HoloDialog(this);
                socialHolo.setMessageRes(R.string.registration_secure_connection);
                socialHolo.setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissCurrentDialog();
                            }});

                return socialHolo;
        }

        return null;
    }

    @Override
    public final void onBackPressed() {
        // Logs the cancel before the warning appears, so it is recorded whatever the user then
        // picks.
        AppHelper.logEvent("registration.state.failed", AppHelper.createSingleEntryMap("registration.action.cancel", "Personal Info"));
        RegistrationCommonUtil.showExitWarning(this, new RegistrationCommonUtil.StopTimerListener() {
            @Override
            public void onStopTimer() {
                // The exit warning calls this through StopTimerListener, cancelling the countdown
                // whose finish would call restartRegistration.
                cancelCountDown();
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ga_registration_personal_info);

        Intent intent = getIntent();
        submitFailed = intent.getBooleanExtra("registration_submit_failed", false);
        userDataManager = CoreServices.getUserDataManager();
        // Both listeners registered here are removed in onDestroy, so these add and remove calls
        // stay paired.
        userDataManager.addListener(this);
        registrationDataManager = CoreServices.instance.registrationDataManager;
        registrationDataManager.addListener(this);

        // personalInfoCountDownListener is a field initializer, so it already exists here. When the countdown
        // finishes, registration restarts.
        countDownListener = personalInfoCountDownListener;

        addressFragment =
            (EditAddressFragment)getSupportFragmentManager().findFragmentById(R.id.address_fragment_in_personal_info);
        addressFragment.isRegistration = true;

        titleBar.setTitleWithBack(R.string.title_personal_info, R.string.continue_str);
        titleBar.setRightButtonClickListener(continueClickListener);
        // After a failed submit, the same button resubmits, so its label changes while
        // continueClickListener stays.
        if(submitFailed)
            titleBar.setRightButtonText(R.string.submit);

        p2pPreviewText = findViewById(R.id.txt_p2p_preview);
        toolTipLayout = findViewById(R.id.registration_tooltip_layout);
        ssnInput = findViewById(R.id.registration_social_security_number);
        ssnInput.setErrorDrawable(R.drawable.ic_lock_green);
        // The listener takes the field's right drawable at construction. A tap on it opens the
        // secure-connection dialog only while the field shows no error, and returning false leaves
        // the touch for the field to handle.
        ssnInput.setOnTouchListener(new RightDrawableOnTouchListener(ssnInput) {
            @Override
            public boolean onRightDrawableTouch(View v, MotionEvent event) {
                if(!ssnInput.getErrorState())
                    showDialogById(2512);

                return false;
            }});
        // The phone keypad offers digits and a dash, matching what digitsFilter lets through.
        ssnInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Eleven characters fit a dashed SSN such as 123-45-6789, which is nine digits plus two
        // dashes.
        ssnInput.setFilters(new InputFilter[] {digitsFilter, new InputFilter.LengthFilter(11)});
        ssnInput.addTextWatcher(new ZipCodeFormattingTextWatcher(1));
        ssnInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if(ssnInput.getErrorState())
                        toolTipLayout.showError(ssnInput, R.string.validation_ssn_required);
                } else {
                    toolTipLayout.hide();
                    // The event is logged only when the field loses focus holding all 11
                    // characters, that is, a full dashed number.
                    if(ssnInput.getText().length() == 11) {
                        AppHelper.logEvent("Registration (Personal Info): SSN Filled IN", null);
                    }
                }
            }});
        ssnInput.addTextWatcher(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit resets the lock icon, error state and tooltip, so an error shown by
                // Continue disappears once the user starts typing.
                ssnInput.setErrorDrawable(R.drawable.ic_lock_green);
                ssnInput.setErrorState(false);
                toolTipLayout.hide();
            }});

        if(!submitFailed) {
            // Requested only on a first attempt; the response is delivered to onServiceResult as
            // command 32.
            registrationDataManager.sendPacket(this, new GetAllPendingP2PSummaryPacket(registrationDataManager.sessionManager), 32, 33);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        userDataManager.removeListener(this);
        registrationDataManager.removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // This runs on every resume, so values saved by Continue reappear when the user comes back
        // to this screen.
        AddressFields addressFields = registrationDataManager.buildPrimaryAddress();
        if(addressFields != null)
            addressFragment.populateFields(addressFields.LineOne, addressFields.LineTwo, addressFields.City, addressFields.State, addressFields.Zip);
        String ssn = registrationDataManager.ssn;
        // The stored SSN is passed through formatSsn before it is put back in the field.
        if(!LptUtil.isNullOrEmpty(ssn))
            ssnInput.setText(LptUtil.formatSsn(ssn));
        // Both branches set visibility so the error layout always matches submitFailed.
        if(submitFailed)
            findViewById(R.id.layout_registration_error).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.layout_registration_error).setVisibility(View.GONE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppHelper.logEvent("registration.state.personalInfoPresented", null);
    }

    public final View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // The code treats -1 as a valid address; any other value is the string resource of an
            // address problem.
            int resId = addressFragment.validateFields();
            boolean validSSN = true;
            // An unsupported state gets a dialog that cannot be cancelled. Exit ends registration
            // through finishRegistration, and Edit Address only dismisses the dialog.
            if(resId == R.string.validation_unsupported_state_long) {
                HoloDialog socialHolo = new HoloDialog(GARegistrationPersonalInfoActivity.this);
                socialHolo.setMessageRes(resId);
                socialHolo.setCancelable(false);
                socialHolo.setAlertIcon();
                socialHolo.setNegativeButton(R.string.dialog_exit_registration, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finishRegistration(registrationDataManager, true);
                            }});
                socialHolo.setPositiveButton(R.string.dialog_edit_address, LptUtil.createDismissListener(socialHolo));
                socialHolo.show();
                return;
            }

            // Other address errors stop here, so the SSN is not checked until the address passes.
            if(resId != -1)
                return;

            if(!LptUtil.isValidSsn(ssnInput.getInputText())) {
                validSSN = false;
                // The error state is set before requestFocus, so the focus listener, if it fires,
                // already sees the error and shows the tooltip.
                ssnInput.setErrorState(true);
                ssnInput.requestFocus();
                toolTipLayout.showError(ssnInput, R.string.validation_ssn_required);
            }
            if(validSSN) {
                // Stores the field text as displayed, which onResume later formats again with
                // formatSsn.
                registrationDataManager.ssn = ssnInput.getText().toString();
                String street = addressFragment.getStreetLine1();
                String street2 = addressFragment.getStreetLine2();
                String city = addressFragment.getCity();
                String state = addressFragment.getState();
                String zip = addressFragment.getZip();

                // Saving before the next activity starts lets onResume restore the address if the
                // user returns.
                registrationDataManager.setPrimaryAddress(street, street2, city, state , zip);
                Intent intent = new Intent(GARegistrationPersonalInfoActivity.this, GARegistrationQASActivity.class);
                String sStreet1 = addressFragment.getStreetLine1();
                String sStreet2 = addressFragment.getStreetLine2();
                String sCity = addressFragment.getCity();
                String sState = addressFragment.getState();
                String sZip = addressFragment.getZip();
                intent.putExtra("address_street", sStreet1);
                intent.putExtra("address_street_2", sStreet2);
                intent.putExtra("address_city", sCity);
                intent.putExtra("address_state", sState);
                intent.putExtra("address_zip", sZip);
                intent.putExtra("registration_submit_failed", submitFailed);
                intent.putExtra("address_registration", true);
                // CLEAR_TOP reuses an existing GARegistrationQASActivity in the task and drops any
                // activities above it instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finishRegistration(null, false);
            }
        }
    };

    public final InputFilter digitsFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the typed chunk unchanged, and this happens as soon as any
            // character in it is a digit or a dash.
            for (int i = start; i < end; ++i) {
                if (Character.isDigit(source.charAt(i)) || source.charAt(i) == '-') {
                    return null;
                }
            }
            // Rejecting the input when it holds no digit or dash
            return "";
        }};

    public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
        public Drawable drawable;

        public RightDrawableOnTouchListener(GoBankTextInput input) {
            // this is the drawable on the right
            final int DRAWABLE_RIGHT = 2;
            // getCompoundDrawables returns left, top, right and bottom in that order, so index 2
            // is the right drawable. A missing drawable leaves the field null, and onTouch then
            // ignores every touch.
            Drawable[] dArr = input.getCompoundDrawables();
            if(dArr != null && dArr.length == 4)
                drawable = dArr[DRAWABLE_RIGHT];
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is checked, so the callback fires once per press rather than on
            // each move or release.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                if(drawable != null) {
                    int evtX = (int) event.getX();
                    int evtY = (int) event.getY();

                    // For example, with a view 600 px wide, a drawable 48 px wide and right
                    // padding of 16, a touch counts when X is from 542 to 594.
                    Rect bounds = drawable.getBounds();

                    // touch must fall on the drawable, with a slack of 10 pixels
                    if ((evtY >= v.getPaddingTop() - 10) && (evtY <= (v.getHeight() - v.getPaddingBottom()) + 10)) {
                        // this drawable is always on the right
                        if ((evtX >= ((v.getWidth() - bounds.width()) - 10) && evtX <= (v.getWidth() - v.getPaddingRight()) + 10))
                            return onRightDrawableTouch(v, event);
                    }
                }
            }
            return false;
        }

        /**
         * Called only for a press on the right drawable; its return value becomes the result of
         * onTouch.
         */
        protected abstract boolean onRightDrawableTouch(View v, MotionEvent event);
    };

    @Override
    public final void onServiceResult(final int service, final int command, final Object msg) {
        // The callback's thread is not fixed here, and Android views may only be changed on the UI
        // thread, so the handling is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch(service) {
                    case 11:
                        // 32 is the request code of the pending P2P summary packet
                        if(command == 32) {
                            GetAllPendingP2PSummaryResponse rsp = (GetAllPendingP2PSummaryResponse) msg;
                            // The preview shows only when there is at least one pending payment
                            // and a total amount is present; otherwise it keeps its layout
                            // visibility.
                            if(rsp.PendingP2PCount != 0) {
                                if(rsp.PendingTotalAmount != null) {
                                    p2pPreviewText.setVisibility(View.VISIBLE);
                                    p2pPreviewText.setText(getString(R.string.registration_p2p_preview, LptUtil.formatMoney(rsp.PendingTotalAmount)));
                                    userDataManager.cacheTime = rsp.PendingTotalAmount.toPennies();
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    public final OnCountDownListener personalInfoCountDownListener = new OnCountDownListener(){
        @Override
        public void onTick() {
        }
        @Override
        public void onFinish() {
            // When the countdown runs out, the user is sent back to the start of registration
            // instead of continuing this step.
            restartRegistration();
        }
    };
}
