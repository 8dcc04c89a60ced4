/*
 * Handles the PNS step result for SettingsAlertsActivity. Status 1 calls the owner's enablePns.
 * Any other status unchecks the toggle and clears the owner's pendingToggle. The given dialog is
 * dismissed in every case.
 */
package com.aldania.core.activity.settings;

import android.widget.ToggleButton;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;

public final class PnsNextListener implements BaseActivity.OnPNSNextListener
{
    public final SettingsAlertsActivity owner;
    public final ToggleButton toggle;

    public PnsNextListener(SettingsAlertsActivity owner, ToggleButton toggle)
    {
        this.owner = owner;
        this.toggle = toggle;
    }

    @Override
    public void onPnsNext(int pnsStatus, HoloDialog holoDlg)
    {
        SettingsAlertsActivity self = owner;
        int i = SettingsAlertsActivity.ZERO_VALUE;
        if (pnsStatus == 1)
        {
            self.enablePns();
        }
        else
        {
            // The toggle may be null, so it is reverted only when present; pendingToggle is
            // cleared either way.
            if (toggle != null)
            {
                toggle.setChecked(false);
            }
            self.pendingToggle = null;
        }
        if (holoDlg != null)
        {
            holoDlg.dismiss();
        }
    }
}
