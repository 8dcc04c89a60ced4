/*
 * Reacts to the Done key on the confirm-password field of SecuritySettingsPasswordActivity. It
 * copies the typed text into the activity's confirmPassword field and marks the input invalid when
 * the text is empty. ConfirmPasswordFocusListener later reads that same confirmPassword.
 */
package com.aldania.core.activity.settings;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solretix.greendot.R;

final class ConfirmPasswordEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    /**
     * The activity whose fields this listener reads and writes; it is set once in the constructor.
     */
    public final SecuritySettingsPasswordActivity outer;

    public ConfirmPasswordEditorActionListener(SecuritySettingsPasswordActivity securitysettingspasswordactivity)
    {
        super();
        outer = securitysettingspasswordactivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // An empty confirm field is flagged at once, and
        // returning false lets the keyboard's default handling still run.
        if (i == EditorInfo.IME_ACTION_DONE)
        {
            // Only Done stores the text. Other editor actions leave confirmPassword as it was, so
            // it can lag behind what the field shows.
            outer.confirmPassword = outer.confirmPasswordEdit.getText().toString();
            if (outer.confirmPassword.length() == 0)
            {
                outer.confirmPasswordEdit.setErrorState(true);
                outer.tooltipLayout.showError(outer.confirmPasswordEdit, R.string.registration_password_retype_error_msg);
            }
        }
        return false;
    }
}
