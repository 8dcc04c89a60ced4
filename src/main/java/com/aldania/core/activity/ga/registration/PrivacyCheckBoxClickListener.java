/*
 * Hides the soft keyboard when the privacy check box is tapped. The tooltip layout's window token
 * identifies the window the keyboard belongs to.
 */
package com.aldania.core.activity.ga.registration;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PrivacyCheckBoxClickListener implements View.OnClickListener
{
    public final GARegistrationSignUpActivity activity;

    public PrivacyCheckBoxClickListener(GARegistrationSignUpActivity activity)
    {
        this.activity = activity;
    }

    @Override public final void onClick(View view)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.toolTipLayout.getWindowToken(), 0);
    }
}
