/*
 * When the new-password field gains focus, shows the activity's stored error if the field is in
 * error state, or the password hint if not. When the field loses focus, hides the tooltip and
 * flags the field if isNewPasswordValid fails.
 */
package com.aldania.core.activity.settings;

import android.view.View;

import com.solretix.greendot.R;

final class NewPasswordFocusListener implements View.OnFocusChangeListener {

    public final SecuritySettingsPasswordActivity outer;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
        {
            if (outer.newPasswordEdit.getErrorState())
            {
                // The message is the activity's passwordErrorMessage field, not a fixed resource
                // as in the other password listeners.
                outer.tooltipLayout.showError(outer.newPasswordEdit, outer.passwordErrorMessage);
            } else
            {
                outer.tooltipLayout.showTip(outer.newPasswordEdit, R.string.registration_password_hint);
            }
        } else
        {
            outer.tooltipLayout.hide();

            if (outer.newPasswordEdit.getErrorState())
                outer.newPasswordEdit.setErrorState(true);

            // A valid password does not reset an existing error state in this listener.
            if (!outer.isNewPasswordValid())
                outer.newPasswordEdit.setErrorState(true);
        }
    }

    public NewPasswordFocusListener(SecuritySettingsPasswordActivity securitysettingspasswordactivity)
    {
        super();
        outer = securitysettingspasswordactivity;
    }
}
