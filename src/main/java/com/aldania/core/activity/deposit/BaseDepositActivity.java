package com.aldania.core.activity.deposit;

import android.content.Intent;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.UserDataManager;

/**
 * Base of the screens that offer ways to add money: the deposit instructions, the bank-transfer
 * (ACH pull) flow, and the user data the screen works on.
 */
public abstract class BaseDepositActivity extends BaseActivity {

    /** The user data this screen shows. */
    public abstract UserDataManager getUserDataManager();

    /** Shows the screen again from the current data. */
    public void refreshContent() {
        recreate();
    }

    /** The instructions for direct deposit, or for a bank transfer. */
    public void showDepositInstructions(boolean fromDirectDeposit) {
        Intent intent = new Intent(this, DepositSetupInstructionsActivity.class);
        intent.putExtra("DepositInstructions", fromDirectDeposit ? 1 : 2);
        startActivity(intent);
    }

    /** Starts moving money in from a linked outside bank. */
    public void startAchPullFlow() {
        FeatureFlowManager.startAchPullFlow(this, false);
    }
}
