/*
 * A notification channel and whether it is available for the setting.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationChannelType;

public class DefaultNotificationChannelInfo {
    public NotificationChannelType Channel;
    public boolean Available;
}
