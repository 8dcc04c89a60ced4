/*
 * Shows the confirm-password tooltip when the field gains focus while already flagged, or loses
 * focus and fails validateConfirmPassword, which first stores the message and error state; &&
 * binds before ||.
 */
package com.aldania.core.activity.registration;

import android.view.View;

final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    public final CreateUserActivity activity;
    public ConfirmPasswordFocusListener(CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && activity.confirmPasswordInput.getErrorState() || !hasFocus && !activity.validateConfirmPassword()) {
            activity.tooltipLayout.showError(activity.confirmPasswordInput, activity.tooltipHelper.errorResources.get(activity.confirmPasswordInput));
        }
    }
}
