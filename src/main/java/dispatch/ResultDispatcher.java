package dispatch;

import android.content.Intent;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.overdraft.OverdraftOptInSuccessActivity;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.service.CoreServices;

/**
 * Carries a gateway result (request 201) of a screen to the UI thread; {@code action} names the
 * screen. 1: the tax withholding screen's SSN check and W9 signature (234 goes on with the feature
 * flow, 235 shows the gateway error). 2: the overdraft opt-in confirmation's eligibility refresh
 * (206 opens the overdraft information with it, 207 shows the error and drops the stale one).
 */
public final class ResultDispatcher implements Runnable {
    public final BaseActivity activity;
    public final int requestCode;
    public final int resultCode;
    public final Object data;
    public final int action;

    public ResultDispatcher(BaseActivity activity, int requestCode, int resultCode, Object data, int action) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        this.action = action;
    }

    @Override
    public void run() {
        if (requestCode != 201) {
            return;
        }
        if (action == 1) {
            VerifyTaxWithholdingActivity screen = (VerifyTaxWithholdingActivity) activity;
            if (resultCode == 234) {
                screen.hideProgressDialog();
                CoreServices.instance.featureFlowManager.resumeFlow(screen);
            } else if (resultCode == 235) {
                screen.hideProgressDialog();
                screen.showDialogById(1904);
            }
        } else if (action == 2) {
            OverdraftOptInSuccessActivity screen = (OverdraftOptInSuccessActivity) activity;
            if (resultCode == 206) {
                screen.hideProgressDialog();
                GetOverdraftEligibilityResponse eligibility = (GetOverdraftEligibilityResponse) data;
                CoreServices.getUserDataManager().overdraftEligibility = eligibility;
                Intent intent = new Intent(screen, OverdraftInformationActivity.class);
                intent.putExtra("intent_extra_overdraft_protection", eligibility);
                screen.startActivity(intent);
                screen.finish();
            } else if (resultCode == 207) {
                screen.hideProgressDialog();
                screen.showDialogById(1904);
                if (screen.m_userDataManager != null) {
                    screen.m_userDataManager.overdraftEligibility = null;
                }
            }
        }
    }
}
