/*
 * Collects a user ID and a password typed twice, checks them as the user types, and submits them.
 * Each input has a text watcher that recomputes its validity flag, updates error states and
 * tooltips and calls updateNextButton. Each also has a focus listener that reuses the validate
 * methods and the messages they store in tooltipHelper.errorResources. onCreateUser runs the three
 * validate methods, shows the first failing field's tooltip, and then sends either a
 * ValidateUserPacket or a create-user request through GatewayAPIManager, depending on the
 * registration state. Gateway results arrive in onServiceResult and are handled by
 * CreateUserResultRunnable on the UI thread.
 */
package com.aldania.core.activity.registration;

import app.analytics.AppHelper;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.IntEnums;
import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GoBankTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.ProgressLine;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.CreateUserPacket;
import com.aldania.core.network.gateway.registration.ValidateUserPacket;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CreateUserActivity extends BaseActivity {
    public GatewayAPIManager gatewayManager;
    public RegistrationV2Manager registrationManager;
    public LptButton nextButton;

    public GoBankTextInput userIdInput;
    public GoBankTextInput passwordInput;
    public GoBankTextInput confirmPasswordInput;

    /**
     * Start empty, so the validate methods report the empty-field message before anything is
     * typed; the watchers keep them in step with the inputs.
     */
    public String userId = "";
    public String password = "";
    public String confirmPassword = "";

    /**
     * Recomputed from the password on every edit; the values 5 and 7 make a password invalid.
     */
    public int passwordStrength = 4;

    /**
     * Set only by the text watchers; the validate methods read these flags but never change them.
     */
    public boolean userIdValid = false;
    public boolean passwordValid = false;
    public boolean confirmPasswordValid = false;
    public ToolTipLayout tooltipLayout;
    public ToolTipLayoutHelper tooltipHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_create_user, 4);
        registrationManager = RegistrationV2Manager.getInstance();
        gatewayManager = GatewayAPIManager.getInstance();
        // Paired with removeListener in onDestroy, so gateway results reach onServiceResult while
        // this activity is alive.
        gatewayManager.addListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ProgressLine progressLine = findViewById(R.id.progress_indicator);
        // The progress line is hidden exactly when onCreateUser will take the create-user path
        // instead of the validate-user path.
        if (!RegistrationV2Manager.getInstance().requiresRegistration() || RegistrationV2Manager.getInstance().signUpResponse.iswinback) {
            progressLine.setVisibility(View.GONE);
        } else {
            if (this.registrationManager.needsMobileVerification()) {
                progressLine.setProgress(this, 4, 1);
            } else {
                progressLine.setProgress(this, 3, 1);
            }
            progressLine.setVisibility(View.VISIBLE);
        }
        nextButton = findViewById(R.id.btn_next);
        // Starts disabled; after this only updateNextButton changes it, enabling it when all three
        // flags are true.
        nextButton.setEnabled(false);

        userIdInput = findViewById(R.id.edt_account_user_id);
        userIdInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The 12-character cap equals the maximum checked in UserIDWatcher, so the ID length rule
        // can only fail on the short side.
        userIdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        passwordInput = findViewById(R.id.edt_account_password);
        passwordInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        confirmPasswordInput = findViewById(R.id.edt_account_retype_password);
        confirmPasswordInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        // listeners
        userIdInput.addTextWatcher(new UserIDWatcher());
        userIdInput.setOnFocusChangeListener(new UserIdFocusListener(this));

        passwordInput.addTextWatcher(new PasswordWatcher());
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));

        confirmPasswordInput.addTextWatcher(new PasswordConfirmWatcher());
        confirmPasswordInput.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));

        tooltipLayout = findViewById(R.id.registration_tooltip_layout);
        tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);
        AppHelper.logEventWithDeviceId("regV2.state.createUserShown", null);
    }

    @Override
    public final boolean allowsBackNavigation() {
        return false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        gatewayManager.removeListener(this);
    }

    @Override
    public final Dialog createDialog(int dialogId) {
        // 3201 and 3203 share the existing-user-ID message. 3204 gives a dialog that can only be
        // left through its button, which goes to card validation. Any other id gets the generic
        // message.
        switch (dialogId) {
            case 3201:
            case 3203:
                return HoloDialog.showMessageResDialog(this, R.string.create_user_error_existed_user_id);
            case 3204:
                Dialog dialog = HoloDialog.createNonCancelableDialog(this, getString(R.string.create_user_generic_error_msg), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RegistrationV2Manager.goToValidateCard(CreateUserActivity.this);
                    }
                });
                dialog.setCancelable(false);
                return dialog;
            default:
                return HoloDialog.showMessageResDialog(this, R.string.create_user_generic_error_msg);
        }
    }

    /**
     * Records which message the focus listener and onCreateUser should show and flags the field;
     * it never clears the error state, which the watchers do. An empty ID takes precedence over
     * the invalid-ID message.
     */
    public final boolean validateUserId() {
        if (LptUtil.isNullOrEmpty(userId)) {
            tooltipHelper.errorResources.put(userIdInput, R.string.create_user_error_empty_user_id);
            userIdInput.setErrorState(true);
            return false;
        } else if (!userIdValid) {
            tooltipHelper.errorResources.put(userIdInput, R.string.create_user_error_invalid_user_id);
            userIdInput.setErrorState(true);
            return false;
        }
        return true;
    }

    /**
     * Same pattern as validateUserId, driven by passwordValid.
     */
    public final boolean validatePassword() {
        if (LptUtil.isNullOrEmpty(password)) {
            tooltipHelper.errorResources.put(passwordInput, R.string.create_user_error_empty_password);
            passwordInput.setErrorState(true);
            return false;
        } else if (!passwordValid) {
            tooltipHelper.errorResources.put(passwordInput, R.string.create_user_error_invalid_password);
            passwordInput.setErrorState(true);
            return false;
        }
        return true;
    }

    /**
     * Same pattern for the confirmation; confirmPasswordValid already requires a valid password
     * that matches, so a bad password also fails here.
     */
    public final boolean validateConfirmPassword() {
        if (LptUtil.isNullOrEmpty(confirmPassword)) {
            tooltipHelper.errorResources.put(confirmPasswordInput, R.string.create_user_error_empty_confirm_password);
            confirmPasswordInput.setErrorState(true);
            return false;
        } else if (!confirmPasswordValid) {
            tooltipHelper.errorResources.put(confirmPasswordInput, R.string.create_user_error_invalid_confirm_password);
            confirmPasswordInput.setErrorState(true);
            return false;
        }
        return true;
    }

    public void onCreateUser(View v) {
        boolean inputValid = true;
        boolean postCheck = true;
        ArrayList<GoBankTextInput> tapInvalidEditTextList = new ArrayList<>();

        // All three validate methods run, so every bad field gets its error state and message; the
        // list keeps them in ID, password, confirm order.
        if (!validateUserId()) {
            tapInvalidEditTextList.add(userIdInput);
            inputValid = false;
        }

        if (!validatePassword()) {
            tapInvalidEditTextList.add(passwordInput);
            inputValid = false;
        }
        if (!validateConfirmPassword()) {
            tapInvalidEditTextList.add(confirmPasswordInput);
            inputValid = false;
        }
        // Only the first failing field gets a tooltip: with an empty ID and a bad password, both
        // fields are flagged but only the empty-ID message appears.
        if (!inputValid && tapInvalidEditTextList.size() > 0) {
            GoBankTextInput invalidEditText = tapInvalidEditTextList.get(0);
            if (tooltipHelper.errorResources.containsKey(invalidEditText)) {
                tooltipLayout.showError(invalidEditText, tooltipHelper.errorResources.get(invalidEditText));
            } else {
                tooltipLayout.hide();
            }
        }
        postCheck = inputValid;
        if (postCheck) {
            UiActions.hideKeyboard(this, v);
            // When registration is required and the user is not a winback, the credentials are
            // sent as a ValidateUserPacket, with 112 and 113 passed to sendRequest; otherwise the
            // user is created directly.
            if (registrationManager.requiresRegistration() && !registrationManager.signUpResponse.iswinback) {
                showProgressDialog(R.string.dialog_validating_msg);
                DataManager dataManager = gatewayManager;
                ValidateUserPacket.Request request = new ValidateUserPacket.Request(userId, password);
                synchronized (dataManager) {
                    dataManager.sendRequest(this, new ValidateUserPacket(request), 112, 113);
                }
            } else {
                showProgressDialog(R.string.dialog_submitting);
                gatewayManager.createUserRequest(new CreateUserPacket.Request(userId, password), this);
            }
        }
    }

    /**
     * Called by each watcher after it updates its flags, so the button follows the latest edit.
     */
    public static void updateNextButton(CreateUserActivity activity) {
        if (activity.userIdValid && activity.passwordValid && activity.confirmPasswordValid) {
            activity.nextButton.setEnabled(true);
        } else {
            activity.nextButton.setEnabled(false);
        }
    }

    public static final int defaultValue = 0;

    // Flags the input when it contains characters other than letters and digits; returns true in that case
    public static boolean validateField(CreateUserActivity activity, GoBankTextInput input, int errorRes) {
        boolean result = false;
        String text = input.getText().toString();
        // Empty text clears the flag and hides the tooltip, so validateField on its own never
        // reports a field as empty.
        if (LptUtil.isNullOrEmpty(text)) {
            input.setErrorState(false);
            activity.tooltipLayout.hide();
        } else if (Pattern.compile("[^0-9A-Za-z]").matcher(text).find()) {
            input.setErrorState(true);
            result = true;
            activity.tooltipHelper.errorResources.put(input, errorRes);
            activity.tooltipLayout.showError(input, errorRes);
        } else {
            input.setErrorState(false);
            activity.tooltipLayout.hide();
        }

        return result;
    }

    public final class UserIDWatcher extends AfterTextChangedWatcher {

        @Override
        public final void afterTextChanged(Editable s) {
            userId = userIdInput.getText().toString();

            // A valid ID has 6 to 12 characters, starts with a letter and uses only ASCII letters
            // and digits: "a12345" passes, "1abcde" fails on its first character and "abc12" fails
            // on length.
            userIdValid = !LptUtil.isNullOrEmpty(userId) &&
                    userId.length() >= 6 &&
                    userId.length() <= 12 &&
                    Character.isLetter(userId.charAt(0)) &&
                    !Pattern.compile("[^0-9A-Za-z]").matcher(userId).find();
            // The tooltip reflects only bad characters, so a too-short ID shows no error here; the
            // disabled button and a later validateUserId are what reveal it.
            validateField(CreateUserActivity.this, userIdInput, R.string.create_user_error_invalid_user_id);

            updateNextButton(CreateUserActivity.this);
        }
    }

    public final class PasswordWatcher extends AfterTextChangedWatcher {

        @Override
        public final void afterTextChanged(Editable s) {
            password = passwordInput.getText().toString();

            passwordStrength = LptUtil.getPasswordStrength(password);
            // For example, "abcd1234" has 8 alphanumeric characters and passes unless its strength
            // is 5 or 7.
            passwordValid = !LptUtil.isNullOrEmpty(password) && password.length() >= 8 && password.length() <= 16
                    && !Pattern.compile("[^0-9A-Za-z]").matcher(password).find()
                    && passwordStrength != 5
                    && passwordStrength != 7;
            // Strength ordinals 1 and 2 use indicator 2, ordinals 4 to 6 use indicator 1, and
            // ordinal 0 uses indicator 3; any other ordinal, such as 3, leaves this at 0 and keeps
            // the current drawable.
            int tipResId = 0;
            // Recomputed here because changing the password can make an already typed confirmation
            // start or stop matching.
            confirmPasswordValid = passwordValid && password.equals(confirmPassword);
            boolean passwordHasError = validateField(CreateUserActivity.this, passwordInput, R.string.create_user_error_invalid_password);
            // The strength indicator and the confirm mark change only when the password has no bad
            // characters.
            if (!passwordHasError) {
                // pick the strength indicator for the current password
                switch (IntEnums.ordinal(passwordStrength)) {
                    case 1:
                    case 2:
                        tipResId = LptUtil.getPasswordStrengthDrawable(2);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        tipResId = LptUtil.getPasswordStrengthDrawable(1);
                        break;
                    case 0:
                        tipResId = LptUtil.getPasswordStrengthDrawable(3);
                        break;
                }

                if (tipResId != 0) {
                    passwordInput.setErrorDrawable(tipResId);
                }
                // A match shows the green check and hides the keyboard; otherwise the confirm
                // field's state is cleared, not flagged.
                if (confirmPasswordValid) {
                    confirmPasswordInput.setErrorDrawable(R.drawable.ic_check_green);
                    UiActions.hideKeyboard(CreateUserActivity.this, confirmPasswordInput);
                } else {
                    confirmPasswordInput.clearErrorState();
                }
            }

            updateNextButton(CreateUserActivity.this);
        }
    }

    public final class PasswordConfirmWatcher extends AfterTextChangedWatcher {

        @Override
        public final void afterTextChanged(Editable s) {
            confirmPassword = confirmPasswordInput.getText().toString();

            // The confirmation counts only if the password itself is valid.
            confirmPasswordValid = passwordValid && password.equals(confirmPassword);

            // A mismatch is flagged only once the confirmation is at least as long as the
            // password. With an 8-character password, 4 typed characters give 4 - 8 < 0 and no
            // error, while 8 wrong characters give 0 and an error; null or empty counts as length
            // 0.
            if ((LptUtil.isNullOrEmpty(confirmPassword) ? 0 : confirmPassword.length()) - (LptUtil.isNullOrEmpty(password) ? 0 : password.length()) >= 0 && !confirmPasswordValid) {
                tooltipHelper.errorResources.put(confirmPasswordInput, R.string.create_user_error_invalid_confirm_password);
                tooltipLayout.showError(confirmPasswordInput, R.string.create_user_error_invalid_confirm_password);
                confirmPasswordInput.setErrorState(true);
            } else {
                confirmPasswordInput.setErrorState(false);
                tooltipLayout.hide();
                if (confirmPasswordValid) {
                    confirmPasswordInput.setErrorDrawable(R.drawable.ic_check_green);
                    UiActions.hideKeyboard(CreateUserActivity.this, confirmPasswordInput);
                } else {
                    confirmPasswordInput.clearErrorState();
                }
            }

            updateNextButton(CreateUserActivity.this);
        }
    }

    @Override
    public final void onServiceResult(final int event, final int errorCode, final Object data) {
        // CreateUserResultRunnable gets the activity and the raw event, error code and data, and
        // runs on the UI thread.
        runOnUiThread(new CreateUserResultRunnable(this, event, errorCode, data));
    }
}
