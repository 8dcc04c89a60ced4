package app.ui;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.eca.ECADeclineSuccessActivity;
import com.aldania.core.activity.eca.ECASignConfirmActivity;
import com.aldania.core.activity.eca.ECASignSuccessActivity;
import com.aldania.core.data.gdc.NotificationData;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.network.notification.packet.GetNotificationsPacket;

/**
 * A manager result on the UI thread. Mode 1 (top-level screens): loaded notifications (13/1) set
 * the title bar's unread count. Mode 2 (eSign choice): the election was recorded (40/139), the
 * screen for the choice opens (accepted, declined, or the dashboard when postponed); a failure
 * (114 or 140) shows the generic error.
 */
public final class UiResultRunnable implements Runnable {

    public final BaseActivity activity;
    public final int type;
    public final int code;
    public final int mode;

    public UiResultRunnable(BaseActivity activity, int type, int code, int mode) {
        this.activity = activity;
        this.type = type;
        this.code = code;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            if (type == 13 && code == 1 && activity.titleBar != null) {
                NotificationData data = GetNotificationsPacket.cache.get();
                activity.titleBar.setNotifications(data != null ? data.mUnreadCount : 0);
            }
        } else if (mode == 2) {
            ECASignConfirmActivity eca = (ECASignConfirmActivity) activity;
            if (type != 40) {
                return;
            }
            if (code == 139) {
                eca.hideProgressDialog();
                if (eca.agreementState == AgreementStateEnum.Accepted) {
                    eca.launchActivity(ECASignSuccessActivity.class);
                } else if (eca.agreementState == AgreementStateEnum.Declined) {
                    eca.launchActivity(ECADeclineSuccessActivity.class);
                } else {
                    eca.launchActivity(DashboardActivity.class);
                }
                eca.finish();
            } else if (code == 114 || code == 140) {
                eca.hideProgressDialog();
                eca.showErrorDialog(1904);
            }
        }
    }
}
