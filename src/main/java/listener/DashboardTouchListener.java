package listener;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.GoBankDisableFadeEdgeScrollView;

/**
 * Dispatch-touch listener of the dashboard scroll view; the scroll view reads the dashboard
 * activity from it to turn pull-to-refresh off for touches below the boundary view.
 */
public class DashboardTouchListener implements GoBankDisableFadeEdgeScrollView.OnDispatchTouchListener {

    public final DashboardActivity activity;

    public DashboardTouchListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
