/*
 * Read-only view of the money vault agreement. It reuses the MoneyVaultAgreementActivity setup,
 * then sets the title bar to the same title resource with a Done button on the right that finishes
 * the activity.
 */
package com.aldania.core.activity.deposit.vault;

import android.os.Bundle;
import android.view.View;

import com.solretix.greendot.R;

public class ViewMoneyVaultAgreementActivity extends MoneyVaultAgreementActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the parent's setup is already in place and this title bar
        // call comes last.
        titleBar.setTitleFromResource(
                titleRes(),
                R.string.done,
                false
        );
        titleBar.setRightButtonClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
    }
}
