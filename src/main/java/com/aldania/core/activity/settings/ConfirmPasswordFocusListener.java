/*
 * When the confirm-password field gains focus in error state, shows the retype-mismatch tooltip
 * again. When the field loses focus, hides the tooltip and flags the field if a non-empty
 * confirmation does not match.
 */
package com.aldania.core.activity.settings;

import android.view.View;

import com.solretix.greendot.R;

final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {

    public final SecuritySettingsPasswordActivity outer;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
        {
            if (outer.confirmPasswordEdit.getErrorState())
            {
                outer.tooltipLayout.showError(outer.confirmPasswordEdit, R.string.registration_password_retype_error_msg);
            }
        } else
        {
            outer.tooltipLayout.hide();

            // An empty confirmation is not flagged, and a matching one does not clear an existing
            // error here.
            if (outer.confirmPassword.length() != 0 && !outer.passwordsMatch)
            {
                outer.confirmPasswordEdit.setErrorState(true);
            }
        }
    }

    public ConfirmPasswordFocusListener(SecuritySettingsPasswordActivity securitysettingspasswordactivity)
    {
        super();
        outer = securitysettingspasswordactivity;
    }
}
