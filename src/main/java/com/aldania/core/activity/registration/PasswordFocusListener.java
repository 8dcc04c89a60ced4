/*
 * Shows the password tooltip when the field gains focus while already flagged, or loses focus and
 * fails validatePassword, which first records the message in errorResources and sets the error
 * state.
 */
package com.aldania.core.activity.registration;

import android.view.View;

final class PasswordFocusListener implements View.OnFocusChangeListener {
    public final CreateUserActivity activity;
    public PasswordFocusListener(CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && activity.passwordInput.getErrorState() || !hasFocus && !activity.validatePassword()) {
            activity.tooltipLayout.showError(activity.passwordInput, activity.tooltipHelper.errorResources.get(activity.passwordInput));
        }
    }
}
