package listeners;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

import listener.DashboardTouchListener;

/**
 * The dashboard scroll view's touch listener (through DashboardTouchListener) and the dashboard's
 * answer to the push-notification prompt: 1 turns push on and registers the device, any other
 * status records the refusal. A prompt dialog, if any, is dismissed.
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
            UserDataManager userDataManager = CoreServices.getUserDataManager();
            if (userDataManager != null) {
                // No screen to refresh afterwards, so no follow-up listener.
                userDataManager.updatePushRegistration(null);
            }
        } else {
            PNSPreferenceManager.savePnsPreference(activity, 2);
        }
    }
}
