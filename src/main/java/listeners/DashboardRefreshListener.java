package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldania.core.activity.dashboard.DashboardActivity;

/**
 * Pull to refresh on the dashboard: the spinner gives way to the loading dialog while the
 * summary reloads, as with the refresh balance button.
 */
public final class DashboardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final DashboardActivity activity;

    public DashboardRefreshListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshLayout.setRefreshing(false);
        activity.onRefreshBalanceClick(activity.refreshLayout);
    }
}
