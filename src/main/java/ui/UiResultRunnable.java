package ui;

import com.aldania.core.activity.TopLevelActivity;
import com.aldania.core.data.gdc.NotificationData;
import com.aldania.core.network.notification.packet.GetNotificationsPacket;

/**
 * Carries a top-level screen's service result to the UI thread (action 1): once the
 * notifications are loaded (the notification manager's result 1), the title bar shows how many
 * are unread.
 */
public final class UiResultRunnable implements Runnable {
    public final TopLevelActivity activity;
    public final int type;
    public final int code;
    public final int action;

    public UiResultRunnable(TopLevelActivity activity, int type, int code, int action) {
        this.activity = activity;
        this.type = type;
        this.code = code;
        this.action = action;
    }

    @Override
    public void run() {
        if (activity.notificationDataManager == null || type != activity.notificationDataManager.providerId || code != 1) {
            return;
        }
        NotificationData data = GetNotificationsPacket.cache.get();
        if (data != null && activity.titleBar != null) {
            activity.titleBar.setNotifications(data.mUnreadCount);
        }
    }
}
