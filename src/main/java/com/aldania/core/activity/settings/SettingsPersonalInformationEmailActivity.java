/*
 * Edits the user's email. A text watcher keeps the field's trimmed value in email and clears any
 * error tooltip. The Save button closes the screen when the email is unchanged, flags an invalid
 * email, or asks for the password with request code 1. An OK password result sends a
 * SendEmailCodePacket with success code 20 and failure code 21. onServiceResult then either opens
 * the verification screen with the new email or shows an error toast.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendEmailCodeRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.SendEmailCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class SettingsPersonalInformationEmailActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Fetched in the constructor, before onCreate, so it can be final and is ready for every
     * callback.
     */
    public final UserDataManager userDataManager;
    /**
     * Seeded from the launching intent, then kept equal to the trimmed input; this value is
     * compared, validated and sent.
     */
    public String email;
    public GoBankTextInput emailInput;
    public ToolTipLayout toolTip;

    public SettingsPersonalInformationEmailActivity(){
        userDataManager = CoreServices.getUserDataManager();
    }

    /**
     * Any edit clears the error state and tooltip, so an error stays visible only until the user
     * types again.
     */
    public final class EmailTextWatcher extends AfterTextChangedWatcher {
        @Override
        public final void afterTextChanged(Editable s) {
            emailInput.setErrorState(false);
            toolTip.hide();
            email = emailInput.getText().toString().trim();

        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed password check does nothing and leaves the input as typed.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch(requestCode){
            case 1:
                showProgressDialog(R.string.dialog_changing_msg);
                SendEmailCodeRequest requestData = new SendEmailCodeRequest();
                requestData.Email = email;
                // Result codes 20 and 21 given here are the ones onServiceResult checks.
                userDataManager.sendPacket(this, new SendEmailCodePacket(userDataManager.session, requestData), 20, 21);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_personal_information_email);

        email = getIntent().getStringExtra("intent_extra_email");

        userDataManager.addListener(this);

        titleBar.setTitleFromResource(R.string.settings_email_title, R.string.save, true);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent("account.action.changeEmailClicked", null);
                if(LptUtil.isNullOrEmpty(userDataManager.primaryEmail) || !email.equalsIgnoreCase(userDataManager.primaryEmail.trim())) {
                    if (LptUtil.isValidEmail(email)) {
                        Intent verifyPwd = new Intent(SettingsPersonalInformationEmailActivity.this, VerifyPasswordActivity.class);
                        verifyPwd.putExtra("code_msg", getString(R.string.settings_general_password_msg2));
                        verifyPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(verifyPwd, 1);
                    } else {
                        emailInput.setErrorState(true);
                        toolTip.showError(emailInput, R.string.dialog_email_invalid);
                    }
                }else {
                    finish();
                }
            }
        });

        // Both views are assigned before setText below, which fires the watcher that uses them.
        toolTip = findViewById(R.id.tooltip_layout);
        emailInput = findViewById(R.id.edt_setting_email);
        emailInput.addTextWatcher(new EmailTextWatcher());
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (emailInput.getErrorState()) {
                        toolTip.showError(emailInput, R.string.dialog_email_invalid);
                    }
                } else {
                    toolTip.hide();
                }
            }
        });

        // Setting the text runs the watcher, which stores the trimmed value back into email; the
        // cursor is then placed at the end.
        emailInput.setText(email);
        emailInput.setSelection(emailInput.getText().length());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        userDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int messageType, final int resultCode, final Object param) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageType == 10) {
                    if(resultCode == 20) {
                        hideProgressDialog();
                        Intent intent = new Intent(SettingsPersonalInformationEmailActivity.this, SettingsPersonalInformationEmailVerifyActivity.class);
                        intent.putExtra("intent_extra_email", email);
                        String from = getIntent().getStringExtra("intent_extra_from");
                        // A missing "from" extra is passed on as an empty string, never null.
                        intent.putExtra("intent_extra_from", (from == null) ? "" : from);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // The editor finishes so that going back from the verification screen
                        // skips it.
                        SettingsPersonalInformationEmailActivity.this.finish();
                    }
                    if (resultCode == 21) {
                        hideProgressDialog();
                        // Failure keeps the screen open with the typed email so the user can
                        // retry; the toast uses error code 120603.
                        LptNetworkErrorMessage.showGenericErrorToast(SettingsPersonalInformationEmailActivity.this, (GdcResponse) param, 120603);
                    }
                }
            }
        });
    }
}
