package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

/**
 * The cached notification list with its unread count and the server's total.
 */
public class NotificationData {
    public final int mUnreadCount;
    public final GDArray<NotificationFields> mNotifications;
    public final int mTotalNotifications;

    public NotificationData(int unreadCount, GDArray<NotificationFields> notifications, int totalNotifications) {
        this.mUnreadCount = unreadCount;
        this.mNotifications = notifications;
        this.mTotalNotifications = totalNotifications;
    }
}
