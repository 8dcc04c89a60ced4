package listeners;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;

/**
 * Carries a result of the dashboard's loads to the UI thread (action 0). The summary (user data,
 * 0/1), cash back reward (121/122), overdraft eligibility (206/207, kept on success) and agreement
 * (111/112) loads that onResume counted each count down; a balance reload (131) redraws the
 * balance.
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
        if (requestId == activity.userDataManager2.providerId) {
            if (resultCode == 0 || resultCode == 1) {
                activity.onLoadFinished();
            }
            return;
        }
        switch (resultCode) {
            case 206:
                activity.userDataManager2.overdraftEligibility = (GetOverdraftEligibilityResponse) data;
                activity.onLoadFinished();
                break;
            case 207:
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
    }
}
