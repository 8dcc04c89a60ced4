package listeners;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;

/**
 * A dashboard load result, on the UI thread (action 0). Each load started in onResume (summary
 * 0/1, cash-back reward 121/122, overdraft eligibility 206/207, agreements 111/112) counts down
 * through onLoadFinished; a loaded eligibility is kept in the session first. A balance reload
 * (131) redraws the balance.
 */
public final class PacketResultRunnable implements Runnable {

    public final DashboardActivity activity;
    public final int requestId;
    public final int resultCode;
    public final Object data;
    public final int action;

    public PacketResultRunnable(DashboardActivity activity, int requestId, int resultCode, Object data, int action) {
        this.activity = activity;
        this.requestId = requestId;
        this.resultCode = resultCode;
        this.data = data;
        this.action = action;
    }

    @Override
    public void run() {
        switch (requestId) {
            case 10:
                if (resultCode == 0 || resultCode == 1) {
                    activity.onLoadFinished();
                }
                break;
            case 40:
                switch (resultCode) {
                    case 111:
                    case 112:
                    case 121:
                    case 122:
                        activity.onLoadFinished();
                        break;
                    case 131:
                        activity.refreshBalanceSummary();
                        break;
                    default:
                        break;
                }
                break;
            case 201:
                if (resultCode == 206) {
                    activity.userDataManager2.overdraftEligibility = (GetOverdraftEligibilityResponse) data;
                    activity.onLoadFinished();
                } else if (resultCode == 207) {
                    activity.onLoadFinished();
                }
                break;
            default:
                break;
        }
    }
}
