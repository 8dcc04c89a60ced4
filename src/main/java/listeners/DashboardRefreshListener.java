package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldania.core.activity.dashboard.DashboardActivity;

/** Pull to refresh on the dashboard: the balance is loaded again, as by the refresh button. */
public final class DashboardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final DashboardActivity activity;

    public DashboardRefreshListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshLayout.setRefreshing(false);
        activity.onRefreshBalanceClick(null);
    }
}
