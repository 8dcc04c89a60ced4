/*
 * Lets the user type a new password twice and sends it to the server through UserDataManager. Two
 * text watchers keep the shared fields password, confirmPassword, passwordStrength and
 * passwordsMatch current on every keystroke. updateConfirmState recomputes the match after either
 * field changes. The reset button checks those fields and moves focus to the first bad field so
 * its tooltip explains the error; otherwise it sends an UpdatePasswordPacket whose result returns
 * through onServiceResult. In the security-question recovery flow, Back is ignored and success
 * leads through a dialog to LogoutUserActivity; otherwise success unrolls to the root activity.
 */
package com.aldania.core.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.bumptech.glide.IntEnums;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.UpdatePasswordRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.UpdatePasswordPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

/**
 * The Update Password Activity represents the update password state in the application.
 * It allows the user to enter and confirm a new password.
 * All updates call the UserDataManager and display dialogs based on success/failure notifications
 */
public class UpdatePasswordActivity extends BaseActivity {
    /**
     * Dialog id for the success message shown in the security-question recovery flow.
     */
    private static final int RESET_PASSWORD_SUCCESS = 1916;

    public LptErrorEditText newPasswordInput;
    public LptErrorEditText confirmPasswordInput;
    public ToolTipLayout tooltipLayout;
    /**
     * Last value from LptUtil.getPasswordStrength, starting at 4; isPasswordValid rejects 5, 6 and
     * 7.
     */
    public int passwordStrength = 4;
    /**
     * Tooltip text for the new-password field; the reset button rewrites it from the strength and
     * the focus listener reads it.
     */
    public int passwordErrorMessageId = R.string.registration_password_invalid;
    public String password = "";
    public String confirmPassword = "";
    /**
     * Set only by updateConfirmState and forced to false whenever either field is empty.
     */
    public boolean passwordsMatch = false;
    /**
     * From the recover_security_quesion intent extra; blocks Back and changes what a successful
     * update does.
     */
    public boolean recoverSecurityQuestion = false;
    public UserDataManager userDataManager;


    /**
     * Validates both fields before sending. When both are bad the new-password field gets focus,
     * since the confirm field is chosen only while passwordFocus is still null.
     */
    public final View.OnClickListener resetClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            boolean isPasswordValid = isPasswordValid();

            View passwordFocus = null;

            // Check required fields
            if (!isPasswordValid) {
                newPasswordInput.setErrorState(true);
                passwordFocus = newPasswordInput;

                // Switches on IntEnums.ordinal(passwordStrength) rather than the raw strength;
                // ordinals 0 to 2 set the message id to 0, and an ordinal not listed keeps the
                // previous message.
                switch (IntEnums.ordinal(passwordStrength)) {
                    case 0:
                    case 1:
                    case 2:
                        passwordErrorMessageId = 0;
                        break;
                    case 3:
                    case 4:
                    case 5:
                        passwordErrorMessageId = R.string.registration_password_invalid;
                        break;
                    case 6:
                        passwordErrorMessageId = R.string.registration_password_no_number;
                        break;
                }
            }

            if (!passwordsMatch) {
                confirmPasswordInput.setErrorState(true);

                if (passwordFocus == null) {
                    passwordFocus = confirmPasswordInput;
                }
            }


            if (passwordFocus != null) {
                // A field that already has focus will not fire its focus listener again, so the
                // tooltip is shown here; otherwise requestFocus fires that listener, which shows
                // the same error because the field was just marked.
                if (passwordFocus.hasFocus()) {
                    if (passwordFocus == newPasswordInput) {
                        tooltipLayout.showError(newPasswordInput, passwordErrorMessageId);
                    } else if (passwordFocus == confirmPasswordInput) {
                        tooltipLayout.showError(confirmPasswordInput, R.string.registration_password_retype_error_msg);
                    }

                } else {
                    passwordFocus.requestFocus();
                }
            } else {

                // Reset error indicator
                if (confirmPasswordInput.getErrorState()) {
                    confirmPasswordInput.setErrorState(false);
                }

                // Stays up until onServiceResult receives code 14 or 15.
                showProgressDialog(R.string.dialog_login_msg);

                UpdatePasswordRequest request = new UpdatePasswordRequest();
                request.UserID = userDataManager.username;
                request.NewPassword = password;
                // The 14 and 15 passed with the packet are the event codes that onServiceResult
                // treats as success and failure; the packet also carries the current session.
                userDataManager.sendRequest(UpdatePasswordActivity.this,
                        new UpdatePasswordPacket(userDataManager.session, request), 14, 15);
            }
        }
    };

    /**
     * While recovering a security question the Back key does nothing, so the screen can only be
     * left by a successful update.
     */
    @Override
    public final void onBackPressed() {
        if (recoverSecurityQuestion) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView; Android throws if content was
        // added first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_reset_passwd);
        FrameLayout layout = findViewById(R.id.content_frame);
        // Resource id 0 removes the content frame's background.
        layout.setBackgroundResource(0);

        recoverSecurityQuestion = getIntent().getBooleanExtra("recover_security_quesion",false);

        this.userDataManager = CoreServices.getUserDataManager();
        this.userDataManager.addListener(this);
        titleBar.setTitleResourceWithDone(R.string.login_update_password, false, false);

        tooltipLayout = findViewById(R.id.password_tooltip_layout);

        View resetButton = findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(resetClickListener);
        newPasswordInput = findViewById(R.id.edt_passwd);
        newPasswordInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
        // Both fields are limited to 16 characters and shown masked.
        newPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        confirmPasswordInput = findViewById(R.id.edt_passwd_confirm);
        confirmPasswordInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        newPasswordInput.addTextChangedListener(new NewPasswordWatcher());

        // Gaining focus shows the pending error or, if none, the password hint. Losing focus hides
        // the tooltip and marks the field when isPasswordValid fails, which includes an empty
        // field.
        newPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    if (newPasswordInput.getErrorState()) {
                        tooltipLayout.showError(newPasswordInput, passwordErrorMessageId);
                    } else {
                        tooltipLayout.showTip(newPasswordInput, R.string.registration_password_hint);
                    }

                } else {
                    tooltipLayout.hide();
                    if (newPasswordInput.getErrorState()) {
                        newPasswordInput.setErrorState(true);
                    }

                    boolean isPasswordValid = isPasswordValid();

                    if (!isPasswordValid) {
                        newPasswordInput.setErrorState(true);
                    }
                }
            }
        });

        confirmPasswordInput.addTextChangedListener(new PasswordConfirmWatcher());
        // On losing focus an empty confirm field is left unmarked; a non-empty one is marked only
        // when it does not match.
        confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    if (confirmPasswordInput.getErrorState()) {
                        tooltipLayout.showError(confirmPasswordInput, R.string.registration_password_retype_error_msg);
                    }

                } else {
                    tooltipLayout.hide();
                    if (confirmPassword.length() != 0) {
                        if (!passwordsMatch) {
                            confirmPasswordInput.setErrorState(true);
                        }
                    }
                }
            }
        });

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.userDataManager.removeListener(this);
    }

    /**
     * Valid means non-empty text and a strength other than 5, 6 or 7; e.g. strength 4 with any
     * non-empty text passes, while strength 6 fails whatever the length.
     */
    public final boolean isPasswordValid() {
        if (!LptUtil.isNullOrEmpty(password)
                && passwordStrength != 5
                && passwordStrength != 6
                && passwordStrength != 7) {

            return true;
        }

        return false;
    }

    /**
     * Recomputes the strength on each edit, clears the error state and re-shows the hint, then
     * sets the indicator level. Ordinal 0 gives 3, 1 and 2 give 2, and 4 to 6 give 1; any other
     * ordinal leaves the indicator unchanged.
     */
    public final class NewPasswordWatcher extends AfterTextChangedWatcher {

        @Override
        public final void afterTextChanged(Editable s) {
            password = newPasswordInput.getText().toString();
            passwordStrength = LptUtil.getPasswordStrength(password);
            newPasswordInput.setErrorState(false);
            tooltipLayout.showTip(newPasswordInput, R.string.registration_password_hint);

            switch (IntEnums.ordinal(passwordStrength)) {
                case 0:
                    LptUtil.setPasswordStrengthIndicator(newPasswordInput, 3);
                    break;


                case 1:
                case 2:
                    LptUtil.setPasswordStrengthIndicator(newPasswordInput, 2);
                    break;


                case 4:
                case 5:
                case 6:
                    LptUtil.setPasswordStrengthIndicator(newPasswordInput, 1);
                    break;
            }

            // If we already have the password set then we need to recheck that it's valid
            updateConfirmState(UpdatePasswordActivity.this);
        }
    }

    /**
     * Rereads the shared fields of the given activity. A green check appears only when the texts
     * are equal and the password is valid; e.g. equal texts with strength 5 set passwordsMatch
     * true but show no check, and a reset click still stops on isPasswordValid.
     */
    public static void updateConfirmState(UpdatePasswordActivity updatePasswordActivity) {
        // if we have empty passwords then we don't want to call the comparison
        // as the equals check returns true
        // but we don't want the green checkbox in this case either.
        if (!LptUtil.isNullOrEmpty(updatePasswordActivity.password) && !LptUtil.isNullOrEmpty(updatePasswordActivity.confirmPassword)) {
            updatePasswordActivity.passwordsMatch = updatePasswordActivity.password.equals(updatePasswordActivity.confirmPassword);
            if (updatePasswordActivity.passwordsMatch && updatePasswordActivity.isPasswordValid()) {
                updatePasswordActivity.confirmPasswordInput.setErrorDrawable(R.drawable.ic_check_green);
            } else {
                updatePasswordActivity.confirmPasswordInput.setErrorState(false);
                updatePasswordActivity.confirmPasswordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                updatePasswordActivity.confirmPasswordInput.refreshDrawableState();
            }
        } else {
            updatePasswordActivity.passwordsMatch = false;
            updatePasswordActivity.confirmPasswordInput.setErrorState(false);
            updatePasswordActivity.confirmPasswordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            updatePasswordActivity.confirmPasswordInput.refreshDrawableState();
        }
    }

    /**
     * Stores the confirm text, clears its error and tooltip, and recomputes the match; the
     * new-password field is not touched.
     */
    public final class PasswordConfirmWatcher extends AfterTextChangedWatcher {

        @Override
        public final void afterTextChanged(Editable s) {

            confirmPassword = confirmPasswordInput.getText().toString();
            confirmPasswordInput.setErrorState(false);
            tooltipLayout.hide();
          updateConfirmState(UpdatePasswordActivity.this);

        }
    }

    /**
     * Only event type 10 with codes 14 and 15 is handled, on the UI thread. On failure the toast
     * is shown and the user stays here to try again.
     */
    @Override
    public final void onServiceResult(final int eventType, final int eventCode, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (eventType == 10) {
                    switch (eventCode) {
                        case 14: {
                            hideProgressDialog();
                            if (recoverSecurityQuestion) {
                                showDialogById(RESET_PASSWORD_SUCCESS);
                            } else {
                                // Return to the root activity.
                                RootActivity.unrollActivityStack(UpdatePasswordActivity.this, null);
                                finish();
                            }
                            break;
                        }
                        case 15: {
                            hideProgressDialog();
                            LptNetworkErrorMessage.showGenericErrorToast(UpdatePasswordActivity.this, (GdcResponse) data, 120201);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Unknown ids get the blank message and a plain dismiss button. The success dialog's OK
     * unrolls the stack, then starts LogoutUserActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes
     * this screen, so recovery ends in a sign-off.
     */
    @Override
    public final Dialog createDialog(int id) {
        int msgId = R.string.blank;
        switch (id) {
            case RESET_PASSWORD_SUCCESS:
                msgId = R.string.dialog_reset_password_success;
                break;
        }

        final HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(msgId);
        dialog.setCancelable(false);
        dialog.setAlertIcon();
        if (id == RESET_PASSWORD_SUCCESS) {
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    RootActivity.unrollActivityStack(UpdatePasswordActivity.this, null);

                    final Intent intent = new Intent(UpdatePasswordActivity.this, LogoutUserActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));
        }

        return dialog;
    }
}
