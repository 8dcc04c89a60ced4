/*
 * Shows the old-password error tooltip again when the field gains focus while in error state, and
 * hides the tooltip when it loses focus; the error state itself is never changed here.
 */
package com.aldania.core.activity.settings;

import android.view.View;

import com.solretix.greendot.R;

final class OldPasswordFocusListener implements View.OnFocusChangeListener {

    public final SecuritySettingsPasswordActivity outer;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
        {
            // Show error
            if (outer.oldPasswordEdit.getErrorState())
            {
                outer.tooltipLayout.showError(outer.oldPasswordEdit, R.string.settings_password_error);
            }
        }
        else
        {
            outer.tooltipLayout.hide();
        }
    }

    public OldPasswordFocusListener(SecuritySettingsPasswordActivity outer) {
        super();
        this.outer = outer;
    }
}
