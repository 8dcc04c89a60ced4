package com.aldania.core.activity.deposit;

import android.app.Dialog;
import android.content.Intent;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.ach.pull.ACHPullFirstTimeIntroActivity;
import com.aldania.core.activity.daa.PrepaidUpgradeActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.UserDataManager;

import java.util.HashMap;

/**
 * Base of the screens that offer ways to add money (deposit hub, overdraft protection): starting
 * the ACH pull flow, the deposit instructions, the account upgrade some options need, and the
 * shared dialogs.
 */
public abstract class BaseDepositActivity extends BaseActivity
{
    public static final int defaultValue = 0;

    public final UpgradeManager upgradeManager = new UpgradeManager();

    /** The user data the screen works on. */
    public abstract UserDataManager getUserDataManager();

    /** Rebuilds the screen's content after its data changed. */
    public void refreshContent()
    {
    }

    /** Opens the direct-deposit instructions (type 1); subclasses may pick another set. */
    public void showDepositInstructions(boolean fromDirectDeposit)
    {
        Intent intent = new Intent(this, DepositSetupInstructionsActivity.class);
        intent.putExtra("DepositInstructions", 1);
        startActivity(intent);
    }

    /**
     * Opens the ACH pull intro: it loads the user's eligibility and limits, and its Get started
     * starts the feature flow (with the ID scan step when the bank asks for it).
     */
    public void startAchPullFlow()
    {
        launchActivity(ACHPullFirstTimeIntroActivity.class);
    }

    /** The packet result callback of these screens; the base only does BaseActivity's handling. */
    public void onPacketResult(int requestId, int resultCode, Object data)
    {
        super.onServiceResult(requestId, resultCode, data);
    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 1904:
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
            case 1602:
                return HoloDialog.showMessageResDialog(this, R.string.deposit_check_disabled_msg);
            case 1908:
                return HoloDialog.showMessageResDialog(this, R.string.upgrade_not_available);
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Asks for the account upgrade a deposit option needs: with an upgrade offered for this user
     * the upgrade screen opens, otherwise the user is told it is not available.
     */
    public final class UpgradeManager
    {
        public void requestUpgrade(BaseActivity activity, String appCode, String feature)
        {
            activity.hideProgressDialog();
            HashMap<String, String> props = new HashMap<>();
            props.put("context.prop.app_code", appCode);
            props.put("context.prop.feature", feature);
            AppHelper.logEvent("upgrade.action.requested", props);
            UserDataManager userDataManager = getUserDataManager();
            if (userDataManager.upgradeCapability != null && userDataManager.upgradeCapability.IsUpgradeAvailable)
            {
                activity.launchActivity(PrepaidUpgradeActivity.class);
            }
            else
            {
                activity.showDialogById(1908);
            }
        }
    }
}
