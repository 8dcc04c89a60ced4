/*
 * Mirrors the DAA checkbox into the upgrade screen's daaChecked flag, which decides on submit
 * whether the agreement post or the upgrade accept is sent.
 */
package app.ui;

import android.widget.CompoundButton;

import com.aldania.core.activity.daa.PrepaidUpgradeActivity;

public final class PrepaidUpgradeCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final PrepaidUpgradeActivity activity;

    public PrepaidUpgradeCheckListener(PrepaidUpgradeActivity prepaidUpgradeActivity) {
        this.activity = prepaidUpgradeActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean daaChecked) {
        activity.daaChecked = daaChecked;
    }
}
