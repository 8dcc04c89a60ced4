/*
 * Fingerprint-login enrolment screen. The user types the account password, the server verifies it,
 * and the password is then encrypted with an AES/CBC key held in the Android Keystore and saved as
 * fingerprint login data. onCreate prepares the cipher, but only when fingerprints are enrolled
 * and hardware is detected, and it also wires the password field and the OK and Cancel buttons. OK
 * starts verification through the user data manager, and onServiceResult handles success or
 * failure. On success the activity returns RESULT_OK to SecuritySettingsActivity; Cancel finishes
 * without setting a result.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.FingerprintUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

import logging.AppLogger;

public class SecuritySettingsFingerprintActivity extends BaseActivity {

    public LptErrorEditText passwordField;
    public ToolTipLayout tooltipLayout;

    public UserDataManager userDataManager;
    /**
     * Copy of the field text, kept current by InputTextWatcher. OK does nothing while it is empty.
     */
    public String password = "";

    /**
     * Stays null when fingerprint support is missing or key creation throws. Encryption in
     * onServiceResult then throws, and the encrypt error tooltip is shown.
     */
    public Cipher cipher;
    public FingerprintUtil fingerprintUtil;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout(R.layout.activity_settings_fingerprint, 4);
        userDataManager = CoreServices.getUserDataManager();
        // Registered here and removed in onDestroy, so verification results are received for the
        // whole lifetime of the activity.
        userDataManager.addListener(this);
        fingerprintUtil = new FingerprintUtil(this);
        Cipher cipher = null;
        if (fingerprintUtil.fingerprintManager.hasEnrolledFingerprints() && fingerprintUtil.fingerprintManager.isHardwareDetected())
        {
            try {
                // load(null) initialises the Android Keystore, which needs no file or password.
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                //noinspection WrongConstant
                KeyGenParameterSpec.Builder keyBuilder = new KeyGenParameterSpec.Builder("FingerprintLogin", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
                keyBuilder.setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                Cipher c = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                keyGenerator.init(keyBuilder.build());
                // Initialising in encrypt mode without an IV lets the provider choose one; it is
                // read back from the cipher parameters after encryption.
                c.init(Cipher.ENCRYPT_MODE, keyGenerator.generateKey());
                cipher = c;
            }
            catch (Exception e)
            {
                AppLogger.log(e.getMessage());
            }
        }
        this.cipher = cipher;

        tooltipLayout = (ToolTipLayout)findViewById(R.id.password_tooltip_layout);

        passwordField = (LptErrorEditText)findViewById(R.id.edt_password);
        passwordField.setRawInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        // Input is capped at 16 characters.
        passwordField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        passwordField.setImeOptions(EditorInfo.IME_ACTION_NONE);
        passwordField.addTextChangedListener(new InputTextWatcher());
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                {
                    // Focus brings the error tooltip back only while the field is still in its
                    // error state.
                    if (passwordField.getErrorState())
                    {
                        tooltipLayout.showError(passwordField, R.string.settings_password_error);
                    }
                }
                else
                {
                    tooltipLayout.hide();
                }
            }
        });

        // set up ok/cancel buttons
        View cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        View okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty password makes OK do nothing; otherwise a progress dialog covers the
                // verification request.
                if (!LptUtil.isNullOrEmpty(password))
                {
                    showProgressDialog(R.string.dialog_verifying_msg);
                    userDataManager.requestPasswordVerificationCode(SecuritySettingsFingerprintActivity.this, password);
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        userDataManager.removeListener(this);
    }

    @Override
    public void onServiceResult(final int service, final int method, final Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (service == 10) {
                    if (method == 32) {
                        hideProgressDialog();
                        Cipher c = cipher;
                        String encrypted = "";
                        String password = SecuritySettingsFingerprintActivity.this.password;
                        try {
                            // PKCS7 pads to whole 16-byte blocks. A 10-byte password gives 16
                            // bytes of ciphertext, and a 16-byte one gives 32. The stored value is
                            // the Base64 ciphertext and the Base64 IV joined by a space.
                            byte[] bs = c.doFinal(password.getBytes());
                            // The IV is stored with the ciphertext because CBC decryption needs
                            // the same IV.
                            byte[] iv = c.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
                            String ivString = Base64.encodeToString(iv, Base64.DEFAULT);
                            encrypted = Base64.encodeToString(bs, Base64.DEFAULT) + " " + ivString;
                            if (LptUtil.isNullOrEmpty(encrypted)) {
                                encrypted = "";
                            }
                        }
                        catch (Exception e)
                        {
                            AppLogger.log(e.getMessage());
                        }
                        // encrypted stays empty only when encryption threw, because a successful
                        // run always contains the joining space.
                        if (!LptUtil.isNullOrEmpty(encrypted)) {
                            UserState userState = CoreServices.getUserState();
                            if (userState != null)
                            {
                                userState.setFingerprintLoginData(encrypted);
                            }
                            // RESULT_OK tells SecuritySettingsActivity to keep the fingerprint
                            // switch on.
                            setResult(RESULT_OK);
                            finish();
                        }
                        else
                        {
                            tooltipLayout.showError(passwordField, R.string.settings_encrypt_error);
                        }
                    }
                    if (method == 33) {
                        hideProgressDialog();
                        GdcResponse response = (GdcResponse)result;
                        AppHelper.logEvent("login.state.fingerprint_setup_failed", null);
                        // One error code shows a failure-limit toast and starts the logout screen.
                        // Another marks the field and shows the wrong-password tooltip. Any other
                        // failure gets the generic verify-password error.
                        if (GdcResponse.findErrorCode(response, 30116068)) {
                            LptNetworkErrorMessage.showToast(SecuritySettingsFingerprintActivity.this, getResources().getString(R.string.settings_password_input_failure_limit));
                            Intent intent = new Intent(SecuritySettingsFingerprintActivity.this, LogoutUserActivity.class);
                            startActivity(intent);
                        } else if (GdcResponse.findErrorCode(response, 3011648)) {
                            passwordField.setErrorState(true);
                            tooltipLayout.showError(passwordField, R.string.settings_password_error);
                        } else {
                            LptNetworkErrorMessage.showVerifyPasswordError(SecuritySettingsFingerprintActivity.this, response, 120802);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each edit refreshes the stored password, clears the error state and hides the tooltip, so a
     * wrong-password error does not linger after retyping.
     */
    public final class InputTextWatcher extends AfterTextChangedWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            password = passwordField.getText().toString();
            passwordField.setErrorState(false);
            tooltipLayout.hide();
        }
    }
}
