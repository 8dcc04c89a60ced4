package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationType;
import com.aldania.core.extension.GDArray;

public class DefaultNotificationSettingInfo {
    public NotificationType NotificationType;
    public GDArray<DefaultNotificationChannelInfo> NotificationChannels;
}
