/*
 * Sends custom notification requests through DataManager.sendPacket, each built with the session
 * manager captured at construction. The caller's listener gets the code from whichever pair the
 * method chose. NotificationsComparator orders notification lists by time stamp.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.CustomNotificationRequest;
import com.aldania.core.data.gdc.NotificationFields;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.notification.packet.AddCustomNotificationPacket;

import java.util.Comparator;

/**
 * Notifications and custom e-mail notifications. A custom notification reports 19/20; the
 * employer copy of the direct-deposit form reports 21/22.
 */
public final class NotificationDataManager extends DataManager {
    public final SessionManager sessionManager;

    public NotificationDataManager() {
        super(13);
        // This is read once, so a later change to SessionManager.instance does not reach this
        // manager.
        sessionManager = SessionManager.instance;
    }

    public final void addCustomNotification(ILptServiceListener listener, CustomNotificationRequest request) {
        sendPacket(listener, new AddCustomNotificationPacket(sessionManager, request), 19, 20);
    }

    public final void sendCustomNotification(ILptServiceListener listener, CustomNotificationRequest request) {
        // This sends the same packet with the same codes as addCustomNotification, 19 and 20.
        addCustomNotification(listener, request);
    }

    public final void addCustomNotificationForEmployer(ILptServiceListener listener, CustomNotificationRequest request) {
        // This builds the same packet as a regular custom notification; only the code pair given
        // to sendPacket differs.
        sendPacket(listener, new AddCustomNotificationPacket(sessionManager, request), 21, 22);
    }

    /**
     * Newest first; entries without a time stamp go last.
     */
    public static final class NotificationsComparator implements Comparator<NotificationFields> {
        @Override
        public int compare(NotificationFields lhs, NotificationFields rhs) {
            if (lhs.TimeStamp == null) {
                // For example, a null stamp against a set one returns 1, so the null entry sorts
                // after it; two null stamps tie at 0.
                return rhs.TimeStamp == null ? 0 : 1;
            }
            if (rhs.TimeStamp == null) {
                return -1;
            }
            // The operands are swapped, so if lhs is earlier than rhs the result is positive and
            // rhs comes first.
            return rhs.TimeStamp.compareTo(lhs.TimeStamp);
        }
    }
}
