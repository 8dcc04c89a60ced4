/*
 * Default setup of one notification type: the channels it can use, and a rule whose ValueSequence
 * lists the thresholds a user may pick.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationType;
import com.aldania.core.extension.GDArray;

public class DefaultNotificationSettingInfo {
    public static class NotificationRuleFields {
        /** The threshold values the user can pick from. */
        public int[] ValueSequence;
    }

    public NotificationType NotificationType;
    public GDArray<DefaultNotificationChannelInfo> NotificationChannels;
    public NotificationRuleFields NotificationRule;
}
