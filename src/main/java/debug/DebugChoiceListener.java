/*
 * Handles toggles in a multi-choice debug dialog by changing static state on RecaptchaManager.
 * Checking item 0 enables the manager and creates it if needed, and unchecking it resets the
 * manager. Item 1 sets whether acquisition is enabled. Because the state is static, a change
 * applies app-wide and not only to this activity.
 */
package debug;

import android.content.Context;
import android.content.DialogInterface;

import com.aldania.core.debug.DebugDialogActivity;
import com.aldania.core.managers.RecaptchaManager;

public final class DebugChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    public final DebugDialogActivity activity;

    public DebugChoiceListener(DebugDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which, final boolean isChecked)
    {
        int none = DebugDialogActivity.NONE;
        final DebugDialogActivity act = activity;
        act.getClass();

        if(which == 0)
        {
            if(isChecked)
            {
                //Create the manager unless an initialized instance already exists.
                RecaptchaManager.otherEnabled = true;
                // The manager gets the application context rather than the activity, so it does
                // not keep a reference to this dialog's activity.
                Context applicationContext = act.getApplicationContext();
                if (RecaptchaManager.instance == null || !RecaptchaManager.initialized)
                {
                    RecaptchaManager.instance = new RecaptchaManager(applicationContext);
                }
            }
            else
            {
                RecaptchaManager.reset();
                RecaptchaManager.otherEnabled = false;
            }
        }
        else if (which == 1)
        {
            // Item 1 copies the checkbox state straight into the flag; any other position is
            // ignored.
            RecaptchaManager.acquisitionEnabled = isChecked;
        }
    }
}
