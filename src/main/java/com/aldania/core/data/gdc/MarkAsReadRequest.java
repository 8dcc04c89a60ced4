/*
 * Request body naming the notification IDs to flag and the IsRead value to set on them.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class MarkAsReadRequest {
    public final ArrayList<String> NotificationIds;
    public final boolean IsRead;

    public MarkAsReadRequest(ArrayList<String> notificationIds, boolean isRead) {
        // The caller's list is kept as given, not copied.
        this.NotificationIds = notificationIds;
        this.IsRead = isRead;
    }
}
