package com.aldania.core.activity.registration;

import android.view.View;

/**
 * On blur it reuses validateUserId, so leaving the field also sets the error state and stores the
 * tooltip message.
 */
final class UserIdFocusListener implements View.OnFocusChangeListener {
    public final CreateUserActivity activity;
    public UserIdFocusListener(CreateUserActivity activity) {
        this.activity = activity;
    }

    // Shows the stored error tooltip when focused in an error state or when leaving an invalid field
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && activity.userIdInput.getErrorState() || !hasFocus && !activity.validateUserId()) {
            activity.tooltipLayout.showError(activity.userIdInput, activity.tooltipHelper.errorResources.get(activity.userIdInput));
        }
    }
}
