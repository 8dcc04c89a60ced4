package dispatch;

import android.app.Activity;

import app.analytics.AppHelper;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.service.CoreServices;

import java.util.HashMap;

/**
 * A gateway result handled on the UI thread. Action 1 (tax withholding): 234 the W-9 was signed,
 * the feature flow goes on; 235 shows the gateway error 1904. Action 2 (overdraft opt-in done):
 * 206 the refreshed eligibility is kept and the dashboard opens; 207 shows 1904.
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
        activity.hideProgressDialog();
        switch (action) {
            case 1:
                if (resultCode == 234) {
                    AppHelper.logEvent("vault.state.verifyW9Succeeded", null);
                    CoreServices.instance.featureFlowManager.resumeFlow((Activity) activity);
                } else if (resultCode == 235) {
                    HashMap<String, String> props = new HashMap<>();
                    props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) data));
                    AppHelper.logEvent("vault.state.verifyW9Failed", props);
                    activity.showDialogById(1904);
                }
                break;
            case 2:
                if (resultCode == 206) {
                    // The refreshed eligibility (now opted in) is kept, and the dashboard opens.
                    CoreServices.getUserDataManager().overdraftEligibility = (GetOverdraftEligibilityResponse) data;
                    activity.startActivity(activity.buildIntent(DashboardActivity.class, null));
                    activity.finish();
                } else if (resultCode == 207) {
                    activity.showDialogById(1904);
                }
                break;
            default:
                break;
        }
    }
}
