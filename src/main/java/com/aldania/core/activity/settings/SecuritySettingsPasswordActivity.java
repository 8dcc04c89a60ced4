/*
 * Lets the user change the account password using three masked fields: current, new and
 * confirmation. Text watchers copy each field into the string fields, recompute the new password's
 * strength and refresh the confirm field's check mark, so the save listener reads these cached
 * values rather than the views. Saving takes two server steps in order: the current password is
 * sent for verification first, and the update packet carrying the new password is sent only from
 * onServiceResult when that step returns result 32. The activity registers itself with the user
 * data manager in onCreate and removes itself in onDestroy, and server results reach it through
 * onServiceResult.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;

import app.analytics.AppHelper;
import com.bumptech.glide.IntEnums;
import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.UpdatePasswordRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.UpdatePasswordPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class SecuritySettingsPasswordActivity extends BaseActivity
{
    /**
     * One tooltip view is shared by all three fields; showTip, showError and hide are all called
     * on it.
     */
    public ToolTipLayout tooltipLayout;
    public UserDataManager userDataManager;
    public LptErrorEditText oldPasswordEdit;
    public LptErrorEditText newPasswordEdit;
    public LptErrorEditText confirmPasswordEdit;

    /**
     * Set by the save listener from the strength ordinal, and read only when the new-password
     * field already has focus on a failed save.
     */
    public int passwordErrorMessage = R.string.registration_password_invalid;
    /**
     * Starts at 4, which isNewPasswordValid accepts, but the empty newPassword still fails that
     * check until the user types.
     */
    public int passwordStrength = 4;
    public String oldPassword = "";
    public String newPassword = "";
    public String confirmPassword = "";
    /**
     * Written only by updateConfirmIndicator, so it stays false until both new and confirm fields
     * hold equal, non-blank text.
     */
    public boolean passwordsMatch = false;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_security_setting_password);

        userDataManager = CoreServices.getUserDataManager();
        // Paired with removeListener in onDestroy.
        userDataManager.addListener(this);

        titleBar.setTitleFromResource(R.string.set_password, R.string.save, true);
        // The title bar's right button (save) runs saveClickListener.
        titleBar.setRightButtonClickListener(saveClickListener);
        tooltipLayout = findViewById(R.id.password_tooltip_layout);

        oldPasswordEdit = findViewById(R.id.edt_passwd_old);
        newPasswordEdit = findViewById(R.id.edt_passwd_new);
        confirmPasswordEdit = findViewById(R.id.edt_passwd_new_confirm);

        // The raw password input type sets the keyboard mode, and the transformation method below
        // masks the characters.
        oldPasswordEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        oldPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());

        // Each field is capped at 16 characters; LengthFilter truncates longer input, including
        // pasted text.
        oldPasswordEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        newPasswordEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        confirmPasswordEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});

        oldPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        newPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The confirm field uses no built-in IME action; its own editor-action listener, set at
        // the end of onCreate, handles the keyboard action.
        confirmPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);

        oldPasswordEdit.addTextChangedListener(new OldPasswordWatcher());
        oldPasswordEdit.setOnFocusChangeListener(new OldPasswordFocusListener(this));

        newPasswordEdit.addTextChangedListener(new NewPasswordWatcher());
        newPasswordEdit.setOnFocusChangeListener(new NewPasswordFocusListener(this));

        confirmPasswordEdit.addTextChangedListener(new PasswordConfirmWatcher());
        confirmPasswordEdit.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));

        confirmPasswordEdit.setOnEditorActionListener(new ConfirmPasswordEditorActionListener(this));
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        userDataManager.removeListener(this);
    }

    public final class PasswordConfirmWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            // Clearing the error state and hiding the tooltip on every edit removes a save-time
            // error as soon as the user starts correcting the field.
            confirmPassword = confirmPasswordEdit.getText().toString();
            confirmPasswordEdit.setErrorState(false);
            tooltipLayout.hide();
            updateConfirmIndicator(SecuritySettingsPasswordActivity.this);
        }
    }

    /**
     * Called from both the new-password and confirm watchers so the check mark follows edits to
     * either field. The green check appears only when both fields are non-blank, equal and the new
     * password is valid; every other case clears the error and the drawables. Example: new "abc1"
     * and confirm "abc1" with strength 5 set passwordsMatch to true but show no check.
     */
    public static void updateConfirmIndicator(SecuritySettingsPasswordActivity instance)
    {
        // Blank text in either field counts as no entry, so passwordsMatch is forced to false and
        // save flags the confirm field.
        if (!LptUtil.isNullOrBlank(instance.newPassword) && !LptUtil.isNullOrBlank(instance.confirmPassword))
        {
            instance.passwordsMatch = instance.newPassword.equals(instance.confirmPassword);
            if (instance.passwordsMatch)
            {
                if (instance.isNewPasswordValid())
                {
                    instance.confirmPasswordEdit.setErrorDrawable(R.drawable.ic_check_green);
                }
                else
                {
                    instance.confirmPasswordEdit.setErrorState(false);
                    // Passing zero for all four resource ids removes every compound drawable,
                    // which clears a check mark left from an earlier match.
                    instance.confirmPasswordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    instance.confirmPasswordEdit.refreshDrawableState();
                }
            }
            else
            {
                instance.confirmPasswordEdit.setErrorState(false);
                instance.confirmPasswordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                instance.confirmPasswordEdit.refreshDrawableState();
            }
        }
        else
        {
            instance.passwordsMatch = false;
            instance.confirmPasswordEdit.setErrorState(false);
            instance.confirmPasswordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            instance.confirmPasswordEdit.refreshDrawableState();
        }
    }

    public final class NewPasswordWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            newPassword = newPasswordEdit.getText().toString();
            // Strength is recomputed on every change, and the hint tooltip is shown again while
            // the user types.
            passwordStrength = LptUtil.getPasswordStrength(newPassword);
            newPasswordEdit.setErrorState(false);
            tooltipLayout.showTip(newPasswordEdit, R.string.registration_password_hint);

            // Ordinal 0 sets indicator level 3, ordinals 1 and 2 set level 2, and ordinals 4 to 6
            // set level 1; ordinal 3 and any other value leave the indicator as it was.
            switch (IntEnums.ordinal(passwordStrength))
            {
                case 0:
                    LptUtil.setPasswordStrengthIndicator(newPasswordEdit, 3);
                    break;
                case 1:
                case 2:
                    LptUtil.setPasswordStrengthIndicator(newPasswordEdit, 2);
                    break;
                case 4:
                case 5:
                case 6:
                    LptUtil.setPasswordStrengthIndicator(newPasswordEdit, 1);
                    break;
            }
            // A change to the new password can make or break a match with the confirm field, so
            // the confirm indicator is refreshed here too.
            updateConfirmIndicator(SecuritySettingsPasswordActivity.this);
        }
    }

    public final class OldPasswordWatcher extends AfterTextChangedWatcher
    {
        @Override
        public final void afterTextChanged(Editable s)
        {
            oldPassword = oldPasswordEdit.getText().toString();
            oldPasswordEdit.setErrorState(false);
            tooltipLayout.hide();
        }
    }

    /**
     * Valid means the new password is non-empty and its strength is not 5, 6 or 7. Example:
     * strength 4 with typed text returns true, while strength 6 returns false whatever the text.
     */
    public final boolean isNewPasswordValid()
    {
        return !LptUtil.isNullOrEmpty(newPassword) && passwordStrength != 5
                && passwordStrength != 6
                && passwordStrength != 7;
    }

    /**
     * Fields are checked in screen order, and the first one that fails is the only one that gets
     * focus or an error tooltip; later failures only get their error state. Example: an empty old
     * password plus a mismatched confirmation marks both fields but focuses the old one.
     */
    public final View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        @Override
        public final void onClick(View v)
        {
            LptErrorEditText focusedEdit = null;
            if (LptUtil.isNullOrEmpty(oldPassword))
            {
                oldPasswordEdit.setErrorState(true);
                focusedEdit = oldPasswordEdit;
            }

            if (!isNewPasswordValid())
            {
                newPasswordEdit.setErrorState(true);
                // Ordinals 0 to 2 set the message to 0, 3 to 5 choose the generic invalid message,
                // and 6 chooses the no-number message; any other ordinal keeps the previous
                // message.
                switch (IntEnums.ordinal(passwordStrength))
                {
                case 0:
                case 1:
                case 2:
                    passwordErrorMessage = 0;
                    break;
                case 3:
                case 4:
                case 5:
                    passwordErrorMessage = R.string.registration_password_invalid;
                    break;
                case 6:
                    passwordErrorMessage = R.string.registration_password_no_number;
                    break;
                }
                if (focusedEdit == null)
                {
                    focusedEdit = newPasswordEdit;
                }
            }

            // This uses the value left by the last watcher call; it does not compare the fields
            // again.
            if (!passwordsMatch)
            {
                confirmPasswordEdit.setErrorState(true);
                if (focusedEdit == null)
                {
                    focusedEdit = confirmPasswordEdit;
                }
            }

            if (focusedEdit != null)
            {
                // A field that already has focus shows its error tooltip directly; otherwise this
                // path only requests focus and shows no tooltip here.
                if (focusedEdit.hasFocus())
                {
                    if (focusedEdit == oldPasswordEdit)
                    {
                        tooltipLayout.showError(oldPasswordEdit, R.string.settings_password_error);
                    }
                    else if (focusedEdit == newPasswordEdit)
                    {
                        tooltipLayout.showError(newPasswordEdit, passwordErrorMessage);
                    }
                    else if (focusedEdit == confirmPasswordEdit)
                    {
                        tooltipLayout.showError(confirmPasswordEdit, R.string.registration_password_retype_error_msg);
                    }
                }
                else
                {
                    focusedEdit.requestFocus();
                }
            }
            else
            {
                // All three checks passed, so any leftover error mark on the confirm field is
                // cleared before submitting.
                if (confirmPasswordEdit.getErrorState())
                {
                    confirmPasswordEdit.setErrorState(false);
                }

                // Only the old password is sent at this step; the new password is sent later from
                // onServiceResult. The progress dialog stays up until one of the result branches
                // there hides it.
                userDataManager.requestPasswordVerificationCode(SecuritySettingsPasswordActivity.this, oldPassword);
                showProgressDialog(R.string.dialog_changing_msg);
            }
        }
    };

    @Override
    public final void onServiceResult(final int cmd, final int result, final Object obj)
    {
        // Posting to the UI thread keeps the view and dialog calls below on the main thread,
        // whichever thread delivers the result.
        runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                // Only command 10 is handled; any other command is ignored.
                if (cmd == 10)
                {
                    // The update request takes the manager's username and the cached newPassword,
                    // and it is sent with the current session. The 14 and 15 passed to sendPacket
                    // are the same values as the last two result branches below.
                    if (result == 32)
                    {
                        UpdatePasswordRequest request = new UpdatePasswordRequest();
                        request.UserID = userDataManager.username;
                        request.NewPassword = newPassword;
                        userDataManager.sendPacket(SecuritySettingsPasswordActivity.this, new UpdatePasswordPacket(userDataManager.session, request), 14, 15);
                    }
                    else if (result == 33)
                    {
                        // The generic verification error is shown first with client code 120801;
                        // the two specific error codes are then checked for extra handling.
                        hideProgressDialog();
                        GdcResponse response = (GdcResponse) obj;
                        LptNetworkErrorMessage.showVerifyPasswordError(SecuritySettingsPasswordActivity.this, response, 120801);
                        // This error code shows the failure-limit toast and then starts
                        // LogoutUserActivity.
                        if (GdcResponse.findErrorCode(response, 30116068))
                        {
                            LptNetworkErrorMessage.showToast(SecuritySettingsPasswordActivity.this, getResources().getString(R.string.settings_password_input_failure_limit));
                            Intent intent = new Intent(SecuritySettingsPasswordActivity.this, LogoutUserActivity.class);
                            startActivity(intent);
                        }
                        else if (GdcResponse.findErrorCode(response, 3011648))
                        {
                            // This error code marks the old-password field, and it uses the same
                            // focus-or-tooltip handling as the save listener.
                            oldPasswordEdit.setErrorState(true);
                            if (oldPasswordEdit.hasFocus())
                            {
                                tooltipLayout.showError(oldPasswordEdit, R.string.settings_password_error);
                            }
                            else
                            {
                                oldPasswordEdit.requestFocus();
                            }
                        }
                    }
                    else if (result == 14)
                    {
                        // On result 14 the event is logged, the stored fingerprint login data is
                        // set to an empty string if a user state exists, and the screen closes.
                        hideProgressDialog();
                        AppHelper.logEvent("account.action.changePasswordClicked", null);
                        UserState userState = CoreServices.getUserState();
                        if (userState != null)
                        {
                            userState.setFingerprintLoginData("");
                        }
                        finish();
                    }
                    else if (result == 15)
                    {
                        // On result 15 a toast is shown and client error 120201 is logged; the
                        // screen stays open so the user can try again.
                        hideProgressDialog();
                        LptNetworkErrorMessage.showToast(SecuritySettingsPasswordActivity.this, getResources().getString(R.string.set_password_failed));
                        LptNetworkErrorMessage.logClientError(120201);
                    }
                }
            }
        });
    }
}
