/*
 * Notification delivery channels: EMAIL at ordinal 0, MOBILE at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum NotificationChannelType {
    EMAIL,
    MOBILE
}
