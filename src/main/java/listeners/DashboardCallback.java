package listeners;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.PNSPreferenceManager;

import listener.DashboardTouchListener;

/**
 * The dashboard's scroll view touch listener, and the answer to its notification permission
 * request: allowed turns push on (preference 1, push token registered), refused turns it off
 * (preference 2).
 */
public final class DashboardCallback extends DashboardTouchListener implements BaseActivity.OnPNSNextListener {

    public DashboardCallback(DashboardActivity activity) {
        super(activity);
    }

    @Override
    public void onPnsNext(int pnsStatus, HoloDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (pnsStatus == 1) {
            PNSPreferenceManager.savePnsPreference(activity, 1);
            if (activity.userDataManager2 != null) {
                activity.userDataManager2.ensureBrazePush(null);
            }
        } else {
            PNSPreferenceManager.savePnsPreference(activity, 2);
        }
    }
}
