/*
 * Reply with notifications, plus a separate int total count of them.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class GetNotificationsResponse extends GdcResponse {
    public GDArray<NotificationFields> Notifications;
    public int TotalNotifications;
}
