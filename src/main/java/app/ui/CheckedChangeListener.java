/*
 * Copies a checkbox state into one of two screens, chosen by mode. Mode 0 sets the ECA flag that
 * the upgrade click listener and the response handler read. Any other value updates the tax
 * withholding screen. The target is cast on every change, so mode must match its class.
 */
package app.ui;

import android.widget.CompoundButton;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.daa.PrepaidUpgradeActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;

    public final BaseActivity target;

    public CheckedChangeListener(BaseActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        PrepaidUpgradeActivity pua;
        VerifyTaxWithholdingActivity vta;
        // mode selects which activity the check state is written to
        switch (mode) {
            case 0:
                pua = (PrepaidUpgradeActivity) target;
                pua.ecaChecked = isChecked;
                break;
            default:
                vta = (VerifyTaxWithholdingActivity) target;
                vta.nameValid = isChecked;
                // Continue is enabled only when the name box is ticked and the SSN is already
                // valid; unticking always disables it.
                vta.continueButton.setEnabled(isChecked && vta.ssnValid);
                break;
        }
    }
}
