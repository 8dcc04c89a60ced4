/*
 * Validates the refund screen's last name when its field loses focus and shows the matching error
 * tooltip. On gaining focus it only shows again an error already recorded. The message for each
 * field is kept in the tooltip helper's errorResources map, so the focus-gained branch shows the
 * message from the last failed check.
 */
package com.aldania.core.activity.registration;

import android.view.View;

import com.solretix.greendot.R;
import com.aldania.core.util.LptUtil;

final class RefundLastNameFocusListener implements View.OnFocusChangeListener
{
    public final RefundActivity activity;

    public RefundLastNameFocusListener(RefundActivity refundActivity)
    {
        this.activity = refundActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        // Reads the stored message back from the map instead of checking the name again.
        if (hasFocus &&
            this.activity.lastNameInput.getErrorState())
        {
            this.activity.toolTipLayout.showError(this.activity.lastNameInput,
                                                      this.activity.toolTipHelper.errorResources.get(this.activity.lastNameInput));
            return;
        }
        else if (hasFocus)
        {
            return;
        }

        // The checks run in order and stop at the first failure: empty, then shorter than two
        // characters (so "B" fails as too short), then the activity's lastNameValid flag.
        boolean validationSuccess = true;
        // The activity's lastName field is checked, not the view's text.
        if (LptUtil.isNullOrEmpty(this.activity.lastName))
        {
            this.activity.toolTipHelper.errorResources.put(this.activity.lastNameInput, R.string.registration_last_name_error_empty);
            this.activity.lastNameInput.setErrorState(true);
            validationSuccess = false;
        }
        else if (this.activity.lastName.length() < 2)
        {
            this.activity.toolTipHelper.errorResources.put(this.activity.lastNameInput, R.string.registration_last_name_error_too_short);
            this.activity.lastNameInput.setErrorState(true);
            validationSuccess = false;
        }
        else if (!this.activity.lastNameValid)
        {
            this.activity.toolTipHelper.errorResources.put(this.activity.lastNameInput, R.string.registration_last_name_error_invalid);
            this.activity.lastNameInput.setErrorState(true);
            validationSuccess = false;
        }

        // A name that passes changes nothing, so an earlier error state and its map entry are not
        // cleared here.
        if (!validationSuccess)
        {
            this.activity.toolTipLayout.showError(this.activity.lastNameInput,
                                                      this.activity.toolTipHelper.errorResources.get(this.activity.lastNameInput));
        }
    }
}
