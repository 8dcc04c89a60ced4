/*
 * Edits the user's phone number and starts its verification after the password is confirmed. The
 * Save button checks the number with LptUtil.isValidPhoneNumber and, if it passes, opens
 * VerifyPasswordActivity for request code 1. Only a RESULT_OK return strips the formatting and
 * sends a phone-code request through the user data manager. onServiceResult then either opens the
 * phone verify screen with the stripped number and finishes, or shows an error: the not-allowed
 * dialog for two server codes and the generic send-code error otherwise.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankPhoneNumberFormattingTextWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

/**
 * Update phone number of a user
 */
public class SettingsPersonalInformationPhoneActivity extends BaseActivity {
    /**
     * Fetched in the constructor, before onCreate, so the final field is set before any lifecycle
     * callback or listener registration uses it.
     */
    public final UserDataManager userDataManager;
    public String phone;
    public GoBankTextInput phoneInput;
    public ToolTipLayout tooltipLayout;

    public SettingsPersonalInformationPhoneActivity() {
        super();
        userDataManager = CoreServices.getUserDataManager();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed password check returns here, so nothing is sent.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Reads the field at this moment rather than a saved value, so the number sent is
                // whatever the field holds when the password screen returns, minus formatting.
                final String tempPhone = LptUtil.stripFormatting(phoneInput.getText().toString());
                showProgressDialog(R.string.dialog_changing_msg);
                SendPhoneCodeRequest sendPhoneCodeRequest = new SendPhoneCodeRequest();
                sendPhoneCodeRequest.Phone = tempPhone;
                userDataManager.sendPhoneCode(SettingsPersonalInformationPhoneActivity.this, sendPhoneCodeRequest);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_personal_information_phone);

        // A missing extra becomes an empty string, so the field starts empty.
        phone = getIntent().getStringExtra("intent_extra_phone");
        if(phone == null) {
            phone = "";
        }

        userDataManager.addListener(this);

        titleBar.setTitleFromResource(R.string.settings_phone_title, R.string.save, true);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputPhone = phoneInput.getText().toString();
                // An invalid number only flags the field; the password step starts only for a
                // valid number.
                if (!LptUtil.isValidPhoneNumber(inputPhone)) {
                    phoneInput.setErrorState(true);
                    tooltipLayout.showError(phoneInput, R.string.dialog_phone_invalid);
                } else {
                    Intent intent = new Intent(SettingsPersonalInformationPhoneActivity.this, VerifyPasswordActivity.class);
                    intent.putExtra("code_msg", getString(R.string.settings_general_password_msg2));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The outcome returns to onActivityResult under request code 1.
                    startActivityForResult(intent, 1);
                }
            }
        });
        tooltipLayout = findViewById(R.id.tooltip_layout);

        phoneInput = findViewById(R.id.edt_setting_phone);
        phoneInput.setText(phone);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Places the cursor after the prefilled number.
        phoneInput.setSelection(phoneInput.getText().length());
        phoneInput.addTextWatcher(new GoBankPhoneNumberFormattingTextWatcher());
        phoneInput.addTextWatcher(new InputTextWatcher());
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (phoneInput.getErrorState()) {
                        tooltipLayout.showError(phoneInput, R.string.dialog_phone_invalid);
                    }
                } else {
                    tooltipLayout.hide();
                }
            }
        });
        // Allows only phone characters and at most 14 of them, enough for a formatted 10-digit
        // number such as (555) 123-4567.
        phoneInput.setFilters(new InputFilter[] {
                new CharFilterUtil.PhoneCharFilter(),
                new InputFilter.LengthFilter(14)});
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        userDataManager.removeListener(this);
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // Dialog 1907 is the not-allowed message that onServiceResult shows for the two listed
        // server codes.
        if (id == 1907) {
            return HoloDialog.showMessageResDialog(this, R.string.dialog_phone_not_allowed);
        }
        return null;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onServiceResult(final int requestType, final int responseCode, final Object response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(requestType == 10) {
                    // Code sent: the verify screen gets the same stripped number used in the
                    // request, and this screen finishes so it is no longer on the back stack.
                    if(responseCode == 22) {
                        hideProgressDialog();
                        final String tempPhone = LptUtil.stripFormatting(phoneInput.getText().toString());
                        Intent intent = new Intent(SettingsPersonalInformationPhoneActivity.this,
                                SettingsPersonalInformationPhoneVerifyActivity.class);
                        intent.putExtra("intent_extra_phone", tempPhone);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SettingsPersonalInformationPhoneActivity.this.startActivity(intent);

                        SettingsPersonalInformationPhoneActivity.this.finish();
                    }
                    if(responseCode == 23) {
                        hideProgressDialog();
                        final GdcResponse gdcResponse = (GdcResponse) response;
                        // Either listed server code gets dialog 1907; any other failure goes to
                        // the shared send-code error with 120701.
                        if(GdcResponse.findErrorCode(gdcResponse, new int[] {
                                30216066,
                                30216067})) {
                            showDialogById(1907);
                        } else {
                            LptNetworkErrorMessage.showSendPhoneCodeError(
                                    SettingsPersonalInformationPhoneActivity.this, gdcResponse, 120701);
                        }
                    }
                }
            }
        });
    }

    /**
     * Any edit clears the error state and tooltip until the next Save tap.
     */
    public final class InputTextWatcher extends AfterTextChangedWatcher {
        @Override
        public final void afterTextChanged(Editable s) {
            phoneInput.setErrorState(false);
            tooltipLayout.hide();
        }
    }
}
