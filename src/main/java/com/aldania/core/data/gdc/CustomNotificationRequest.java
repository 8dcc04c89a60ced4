/*
 * Request wrapping a NotificationRequest with a flag marking it high priority.
 */
package com.aldania.core.data.gdc;

public class CustomNotificationRequest {
    public boolean IsHighPriority;
    public NotificationRequest NotificationRequest;
}
