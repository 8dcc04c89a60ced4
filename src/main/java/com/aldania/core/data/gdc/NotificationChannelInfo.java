/*
 * Whether one notification channel is switched on, with a setting type string.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationChannelType;

public class NotificationChannelInfo {
    public NotificationChannelType Channel;
    public boolean TurnOn;
    public String SettingType;
}
