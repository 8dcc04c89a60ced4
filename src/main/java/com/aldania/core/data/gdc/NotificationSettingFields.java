/*
 * One notification setting: its ID, type, label text, rule value, and the channel on/off entries
 * held as NotificationChannelInfo items.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationType;

import java.util.ArrayList;

public class NotificationSettingFields {
    public String NotificationSettingID;
    public NotificationType NotificationTypeID;
    public String Notification;
    public String NotificationRuleValue;
    public ArrayList<NotificationChannelInfo> Channels;
}
